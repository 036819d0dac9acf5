/*
 * Toggles the flashlight on each click. Nothing happens when the device reports no camera flash.
 */
package org.ralvoto.controller7.widget;

import android.view.View;

import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.controller7.widget.shortcuttool.FlashLight;

final class FlashlampClickListener implements android.view.View.OnClickListener {

	final ToolsView owner;

	FlashlampClickListener(ToolsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (AppSettings.hasCameraFlash(owner.context)) {
			FlashLight flashLight = AppSettings.getShortcutTool();
			if (flashLight.isOn()) {
				flashLight.turnOff();
			} else {
				// Turning the lamp on hands over the tools view's preview surface holder.
				flashLight.turnOn(owner.previewHolder);
			}
		}
	}
}
