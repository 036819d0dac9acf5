package org.ralvoto.controller7.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.ralvoto.controller7.widget.FloatingView;
import org.ralvoto.controller7.widget.PushView;

/**
 * The pull-up gesture on the bar: the panel's window follows the finger up, and on release a pull
 * of more than one step expands the panel while a shorter one collapses it.
 */
public class DragGestureListener {

    private FloatingView floatingView;
    private PushView pushView;
    private float downY;
    private int downWindowY;

    public DragGestureListener(Context context) {
    }

    public void setFloatingView(FloatingView floatingView) {
        this.floatingView = floatingView;
    }

    public void setPushView(PushView pushView) {
        this.pushView = pushView;
    }

    public boolean handleTouch(MotionEvent event) {
        WindowManager.LayoutParams params = floatingView.getWindowParams();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // PushView hides itself when a collapse ends.
            pushView.setVisibility(View.VISIBLE);
            downY = event.getRawY();
            downWindowY = params.y;
            return true;
        case MotionEvent.ACTION_MOVE:
            params.y = Math.min(downWindowY, downWindowY + (int) (event.getRawY() - downY));
            pushView.getWindowManager().updateViewLayout(pushView, params);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pushView.scrollToDest(downY - event.getRawY() > pushView.getStep());
            return true;
        default:
            return false;
        }
    }
}
