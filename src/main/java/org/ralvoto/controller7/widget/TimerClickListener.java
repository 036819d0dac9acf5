/*
 * Opens the first app in the timer package list from settings. Before it starts that app, it runs
 * the launch hook and has the owning tools view retract its push panel.
 */
package org.ralvoto.controller7.widget;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.uihelper.LaunchHelper;

final class TimerClickListener implements android.view.View.OnClickListener {

	final ToolsView owner;

	TimerClickListener(ToolsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		ArrayList timerApps = AppSettings.getTimerPackages(owner.context);
		int size = timerApps.size();
		// An empty list makes the click do nothing. Otherwise only index 0 is used, and a package
		// with no launch intent is skipped.
		if (size != 0) {
			LaunchHelper.beforeLaunch(owner.context);
			owner.hitPushView();
			Intent intent = owner.packageManager
					.getLaunchIntentForPackage((String) timerApps.get(0));
			if (intent != null) {
				owner.context.startActivity(intent);
			}
		}
	}
}
