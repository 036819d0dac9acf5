package org.ralvoto.controller7.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.util.AppSettings;

public class WallPapersSettings$RefreshUiReceiver extends BroadcastReceiver{
	  
	final WallPapersSettings settingsActivity;
	
	public WallPapersSettings$RefreshUiReceiver(WallPapersSettings settingsActivity) {
		this.settingsActivity = settingsActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		settingsActivity.settingInfoList = settingsActivity.settingsController.getSettingInfoList(R.array.wallpapersettings);
		if(!AppSettings.isCustomWallpaperEnabled(settingsActivity.getApplicationContext())){
			settingsActivity.hideChooseWallpaperItem();
		} else {
			settingsActivity.listContainer.genListView(settingsActivity.settingInfoList);
		}
		
		settingsActivity.applyWallpaperChange();
		
	}
	  
 }
