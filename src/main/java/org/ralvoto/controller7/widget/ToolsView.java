/*
 * Inflates the tools row and wires four buttons (flash, calculator, timer, camera) to listeners.
 * Those listeners read the context, package manager and preview holder kept in package-private
 * fields here. hitPushView retracts the linked PushView, which registers itself through
 * setPushView in its onFinishInflate.
 */
package org.ralvoto.controller7.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

public class ToolsView extends LinearLayout {
	Context context;
	PackageManager packageManager = null;
	private PushView pushView = null;
	SurfaceHolder previewHolder = null;

	/**
	 * This constructor neither inflates nor sets any field, so with it context and packageManager
	 * stay null and no button is wired.
	 */
	public ToolsView(Context context) {
		super(context);
	}

	public ToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.tools, this, true);
		this.context = context;
		packageManager = this.context.getPackageManager();
		SurfaceView sfPreview = findViewById(R.id.sfPreview);
		// This holder belongs to the layout's preview surface and is passed to FlashLight.turnOn
		// by the flash listener.
		previewHolder = sfPreview.getHolder();
		ImageView lamp = this.findViewById(R.id.flashlamp);
		lamp.setOnClickListener(new FlashlampClickListener(this));
		ImageView calculator = this.findViewById(R.id.calculator);
		calculator.setOnClickListener(new CalculatorClickListener(this));
		ImageView timer = this.findViewById(R.id.timer);
		timer.setOnClickListener(new TimerClickListener(this));
		ImageView camera = this.findViewById(R.id.camera);
		camera.setOnClickListener(new CameraClickListener(this));
	}

	public void hitPushView() {
		// Until setPushView is called, tool launches go ahead without retracting any panel.
		if (pushView != null) {
			pushView.scrollToDest(false);
		}
	}

	public void setPushView(PushView pushView) {
		this.pushView = pushView;
	}
}
