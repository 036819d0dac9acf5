/*
 * Starts the still-image camera on click, after running the launch hook and retracting the push
 * panel through the owning tools view.
 */
package org.ralvoto.controller7.widget;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import org.ralvoto.uihelper.LaunchHelper;

final class CameraClickListener implements android.view.View.OnClickListener {

	final ToolsView owner;

	CameraClickListener(ToolsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		LaunchHelper.beforeLaunch(owner.context);
		owner.hitPushView();

		Intent intent = new Intent(
				MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		// NEW_TASK lets the camera start in its own task from the view's stored context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}
}
