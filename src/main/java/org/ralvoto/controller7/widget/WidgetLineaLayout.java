/*
 * Linear layout that stores a LayoutCallback and a tag but keeps default behaviour. Touch
 * interception is passed straight to the superclass.
 */
package org.ralvoto.controller7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class WidgetLineaLayout extends LinearLayout {

	private final String tag = "WidgetLineaLayout";
	private LayoutCallback callBack;

	public WidgetLineaLayout(Context context) {
		super(context);
	}

	public WidgetLineaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returns the superclass decision unchanged; the stored callback is not consulted here.
		return super.onInterceptTouchEvent(event);
	}

	public void setCallBack(LayoutCallback callBack) {
		this.callBack = callBack;
	}

}
