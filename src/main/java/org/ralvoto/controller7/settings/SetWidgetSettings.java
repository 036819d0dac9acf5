/*
 * Setting callback that, on click, allocates a new widget id from host 1024 and starts the system
 * widget picker for that id. The result goes back to the Activity that was clicked, under request
 * code 2.
 */
package org.ralvoto.controller7.settings;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import cn.fmsoft.ioslikeui.CommonSettingInfo;

public class SetWidgetSettings  implements CommonSettingInfo.SettingCallback{

	private Context context;
	
	@Override
	public Object getValue(Context context, CommonSettingInfo info) {
		return null;
	}

	@Override
	public void onClick(Context context, CommonSettingInfo info, Object value) {
		this.context = context;
		switchWidgetIntent();	
	}

	@Override
	public void updateStatus(Context context, CommonSettingInfo info,
			Object value) {
		
	}
	
	public void switchWidgetIntent(){
		
		Intent widgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		// The id is allocated before the picker opens, from the same host id 1024 that
		// WidgetSettings uses for its host.
		int appWidgetId = new AppWidgetHost(context.getApplicationContext(), 1024).allocateAppWidgetId();
		widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		((Activity)context).startActivityForResult(widgetIntent, 2);
	}

}
