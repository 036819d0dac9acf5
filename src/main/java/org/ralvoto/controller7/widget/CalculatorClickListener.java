/*
 * Opens the first app in the calculator package list from settings. Before it starts that app, it
 * runs the launch hook and has the owning tools view retract its push panel.
 */
package org.ralvoto.controller7.widget;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.uihelper.LaunchHelper;

final class CalculatorClickListener implements android.view.View.OnClickListener {

	final ToolsView owner;

	CalculatorClickListener(ToolsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		ArrayList calcAppList = AppSettings.getCalcPackages(owner.context);
		int size = calcAppList.size();
		// An empty list makes the click do nothing. Otherwise only the entry at index 0 is used,
		// and a package with no launch intent is skipped silently.
		if (size != 0) {
			LaunchHelper.beforeLaunch(owner.context);
			owner.hitPushView();
			Intent intent = owner.packageManager
					.getLaunchIntentForPackage((String) calcAppList.get(0));
			if (intent != null) {
				owner.context.startActivity(intent);
			}
		}
	}
}
