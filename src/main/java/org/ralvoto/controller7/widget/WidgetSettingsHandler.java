/*
 * Opens the WidgetSettings activity through the owner's appContext for any message it receives,
 * ignoring what, arg and obj.
 */
package org.ralvoto.controller7.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.ralvoto.controller7.settings.WidgetSettings;

final class WidgetSettingsHandler extends Handler {

	final ControolCenterLayout owner;

	WidgetSettingsHandler(ControolCenterLayout owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		Intent intent = new Intent(owner.appContext, WidgetSettings.class);
		// NEW_TASK allows the start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.appContext.startActivity(intent);
	}
}
