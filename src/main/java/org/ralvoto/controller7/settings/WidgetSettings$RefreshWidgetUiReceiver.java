package org.ralvoto.controller7.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.util.AppSettings;

public class WidgetSettings$RefreshWidgetUiReceiver extends BroadcastReceiver {
	  
      final WidgetSettings settingsActivity;
      
	  public WidgetSettings$RefreshWidgetUiReceiver(WidgetSettings settingsActivity) {
		  this.settingsActivity = settingsActivity;
	   }
	
	  @Override
	  public void onReceive(Context context, Intent intent) {
			
		settingsActivity.settingInfoList = settingsActivity.settingsController.getSettingInfoList(R.array.widgetsettings);
		//选择小部件的行是否显示
		if(!AppSettings.isWidgetOpen(settingsActivity.getApplicationContext())){
			settingsActivity.hideSelectWidgetItem();
		} else {
			settingsActivity.listContainer.genListView(settingsActivity.settingInfoList);
		}
	 }
	  
}
