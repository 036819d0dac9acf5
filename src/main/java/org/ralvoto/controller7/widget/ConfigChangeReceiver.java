package org.ralvoto.controller7.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.ralvoto.controller7.util.AppSettings;

final class ConfigChangeReceiver extends BroadcastReceiver {

	final PushView owner;

	ConfigChangeReceiver(PushView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if ("android.intent.action.CONFIGURATION_CHANGED".equals(intent
					.getAction())) {
				Configuration config = context.getResources()
						.getConfiguration();
				// Only on a switch from landscape to portrait, while the panel is above
				// the bottom edge, the expansion runs again. That moves the panel to its portrait
				// position.
				if (config.orientation == Configuration.ORIENTATION_PORTRAIT && owner.orientation == Configuration.ORIENTATION_LANDSCAPE
						&& owner.trackingViewParams.y < AppSettings.getMaxScreenSize(context)) {
					owner.scrollToDest(true);
				}
				// Stored after the check, so the next broadcast compares against this orientation.
				owner.orientation = config.orientation;
			}
		} catch (Exception e) {
			// Any exception is logged and dropped.
			e.printStackTrace();
		}
	}
}
