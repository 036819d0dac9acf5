/*
 * Settings screen for the controller widget. The select row appears only when the widget option is
 * on. Picking a widget returns here, and the widget's cell span decides whether it is accepted. An
 * accepted widget has its id saved and a host view handed to the controller. A receiver on
 * REFRESH_UI_WIDGET rebuilds the list while the activity lives.
 */
package org.ralvoto.controller7.settings;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import cn.fmsoft.ioslikeui.AbsSettingsActivity;
import cn.fmsoft.ioslikeui.IosLikeListContainer;
import cn.fmsoft.ioslikeui.SettingInfo;
import cn.fmsoft.ioslikeui.SettingsController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.ControllerApp;
import org.ralvoto.controller7.util.AppSettings;

public class WidgetSettings extends  AbsSettingsActivity{
	
	private AppWidgetManager widgetManager;
	/**
	 * Uses host id 1024, the same id that SetWidgetSettings allocates widget ids from.
	 */
	private AppWidgetHost widgetHost;
	
	SettingsController settingsController;
	IosLikeListContainer listContainer;
	/**
	 * Unfiltered rows from the widget settings array; hideSelectWidgetItem filters a copy.
	 */
	List settingInfoList = null;
	
	private RefreshWidgetUiReceiver refreshReceiver;
	
	final void hideSelectWidgetItem(){
		
		List originalList = settingInfoList;
		List tmplist = new ArrayList();
		tmplist.addAll(originalList);
		Iterator iter = tmplist.iterator();
		while(iter.hasNext()){
			SettingInfo info = (SettingInfo)iter.next();
			String id = info.getId();
			if(id.equals(getResources().getString(R.string.lock_widget_select_key))){
				iter.remove();
			}
		}
		listContainer.genListView(tmplist);
	}
	
	@Override
	protected final void a() {
		setTitle(R.string.widget);
		enableReturnButton(true);
		
		settingsController = SettingsController.getInstance(this, R.array.settings0, R.array.settings_end);
		listContainer = new IosLikeListContainer(this);
		listContainer.setDescription(getResources().getString(R.string.widget_none_text));
		
		settingInfoList = settingsController.getSettingInfoList(R.array.widgetsettings);
		
		//选择小部件的行是否显示
		if(!AppSettings.isWidgetOpen(getApplicationContext())){
			hideSelectWidgetItem();
		} else {
			listContainer.genListView(settingInfoList);
		}
		
		addView(listContainer);
		
		widgetManager = AppWidgetManager.getInstance(this);
		// Created in a(), so widgetManager and widgetHost stay null until a() runs;
		// calculationWidgetSize needs both.
		widgetHost = new AppWidgetHost(this, 1024); // 生成widgetHost
	}
	
	/**
	 * requestCode is not read here, so every result that onActivityResult receives goes through
	 * this check.
	 */
	public void calculationWidgetSize(Intent data, int requestCode, int resultCode) {
		if(resultCode != RESULT_CANCELED && data != null){ // 返回正常，继续添加

			final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            // -1 equals INVALID_APPWIDGET_ID, the default returned when the extra is missing.
            if (appWidgetId==-1) {
            	Toast.makeText(this, getString(R.string.widget_prompt), Toast.LENGTH_SHORT).show();
            } else {
				AppWidgetProviderInfo xInfo = widgetManager.getAppWidgetInfo(appWidgetId); // 获得组件的信息
					
				// A null provider info ends the flow with no toast.
				if(xInfo != null) {
					// 根据组件的minWidth计算组件占据的单元格数量
					int[] cell = AppSettings.calculateSpan(this, xInfo.minWidth, xInfo.minHeight);
					// Only a span of 4x1 or 5x1 cells is accepted. A widget computed as 4 wide and
					// 1 high is added, while a 4x2 widget gets the prompt toast.
					if((cell[0]==4 && cell[1]==1) || (cell[0]==5 && cell[1]==1)) {
						
						// 用id为appWidgteId 生成view
						AppSettings.saveWidgetId(getApplicationContext(), appWidgetId);
						final AppWidgetHostView hostView = widgetHost.createView(this, appWidgetId, xInfo);
						widgetHost.startListening();
						
						((ControllerApp)getApplicationContext()).getController().addWidget(hostView, xInfo.provider);
					
					} else {
						Toast.makeText(this, getString(R.string.widget_prompt), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		calculationWidgetSize(data, requestCode, resultCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       IntentFilter intentFilter = new IntentFilter();
       intentFilter.addAction("REFRESH_UI_WIDGET");

       refreshReceiver = new RefreshWidgetUiReceiver(this);
       // Paired with unregisterReceiver in onDestroy, so the receiver stays registered only while
       // this activity exists.
       WidgetSettings.this.registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WidgetSettings.this.unregisterReceiver(refreshReceiver);
	}

	static class RefreshWidgetUiReceiver extends BroadcastReceiver {

		final WidgetSettings settingsActivity;

		RefreshWidgetUiReceiver(WidgetSettings settingsActivity) {
			this.settingsActivity = settingsActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Rebuilds the rows and reapplies the same filter as a(), without touching the widget
			// host.
			settingsActivity.settingInfoList = settingsActivity.settingsController.getSettingInfoList(R.array.widgetsettings);
			//选择小部件的行是否显示
			if(!AppSettings.isWidgetOpen(settingsActivity.getApplicationContext())){
				settingsActivity.hideSelectWidgetItem();
			} else {
				settingsActivity.listContainer.genListView(settingsActivity.settingInfoList);
			}
		}

	}

}
