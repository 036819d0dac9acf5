/*
 * A thin horizontal bar drawn in its own overlay window at the bottom-left of the screen. Touches
 * go to a DragGestureListener that also holds the PushView panel inflated here. The bar loads the
 * configured app widget through an AppWidgetHost and hands it to PushView. attach and detach add
 * and remove both windows under a lock on the WindowManager, and isAttached takes the same lock.
 * As PushView's WidgetCallBack, it scrolls the panel when the panel reports a tap.
 */
package org.ralvoto.controller7.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.controller7.util.DragGestureListener;

public class FloatingView extends View implements WidgetCallBack{
   public static final float FLOATING_BUTTON_WIDTH_SCALE = 0.15f ;
   public static final float FLOATING_BUTTON_HEIGHT_SCALE = 0.04375f;
   public static final float STEP_SCALE = 0.078125f ;
   /**
    * Static and non-final, so the value the constructor picks from screen width applies to every
    * instance.
    */
   public static float TOOLS_VIEW_HEIGHT_SCALE = 0.8f ;
   public static final float DEFAULT_AUTO_SCALE = 2/3f;
   public static final int TOOLS_VIEW_AUTO_SCROLL_UP = 100010 ;
   public static final int TOOLS_VIEW_AUTO_SCROLL_DOWN = 100011 ;
   public static final int SCROLL_DELAY = 10 ;
   private final String tag = "FloatingView";
   private boolean inApps = true ;
   private Context context = null;
   private final RectF bounds = new RectF();
   private final Paint paint = new Paint();
   private final Path path = new Path();
   private PushView pushView = null;
   private WindowManager windowManager = null;
   private WindowManager.LayoutParams layoutParams = null;
   private float strokeWidth = 0f ;
   private final PointF leftPoint = new PointF();
   private final PointF rightPoint = new PointF();
   private final PointF topPoint = new PointF();
   private final PointF bottomPoint = new PointF();
   
   private int buttonWidth = 0 ;
   private int buttonHeight = 0 ;
   
   private AppWidgetHost appWidgetHost = null;
   private AppWidgetManager appWidgetManager = null;
   private DragGestureListener touchHandler = null;
   /**
    * Stroke alpha on a 0–255 scale; 178 equals setAlpha(0.7f), since (int)(0.7 × 255 = 178.5) is
    * 178.
    */
   private int alpha = 178 ;
   private boolean launcherRunningTop = false ;
   private boolean locked = false ;
   public FloatingView(Context context) {
	   this(context,null);
   }
   public FloatingView(Context context, AttributeSet attrs) {
	   this(context, attrs,0);
   }
   
   public FloatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context ;
		final int width = this.context.getResources().getDisplayMetrics().widthPixels;
		// Widths up to 640 px give 0.85 and widths of 800 px or more give 0.82; widths in between
		// keep the current value, 0.8 at first.
		if(width <= 640){//根据屏幕宽度修改比例
			TOOLS_VIEW_HEIGHT_SCALE = 0.85f ;
		}else if (width >= 800) {
			TOOLS_VIEW_HEIGHT_SCALE = 0.82f ;
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(alpha);
        int linWidth = AppSettings.getMinScreenSize(this.context);
		// For a smaller side of 720 px: stroke 15.75, button (int)108 × (int)31.5 = 108 × 31. The
		// line then runs from (15.75, 15.5) to (92.25, 15.5).
		strokeWidth =  0.021875f*linWidth;
		buttonWidth = (int)(linWidth*FLOATING_BUTTON_WIDTH_SCALE);
		buttonHeight = (int)(linWidth*FLOATING_BUTTON_HEIGHT_SCALE);
		final float startHeight = (buttonHeight/2f);
		final float startWidth = buttonWidth/2f;
		bounds.set(0, 0, buttonWidth, buttonHeight);
		leftPoint.set(strokeWidth,startHeight);
		rightPoint.set(buttonWidth-strokeWidth,startHeight);
		topPoint.set(startWidth,strokeWidth);
		bottomPoint.set(startWidth, buttonHeight-strokeWidth);
		// The first setStrokeWidth ran while strokeWidth was still 0; this applies the computed
		// width.
		paint.setStrokeWidth(strokeWidth);
		
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		// Not focusable, so key input stays with other windows; not touch-modal, so touches
		// outside the bar reach the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.width = (int)(AppSettings.getMinScreenSize(this.context) * FLOATING_BUTTON_WIDTH_SCALE);
		layoutParams.height = (int)(AppSettings.getMinScreenSize(this.context) * FLOATING_BUTTON_HEIGHT_SCALE);
		layoutParams.x = 0;
		// Bottom-aligned: with a 1280 px larger side and a 31 px bar, y is 1249.
		layoutParams.y = AppSettings.getMaxScreenSize(this.context)-(int)(AppSettings.getMinScreenSize(this.context)*FLOATING_BUTTON_HEIGHT_SCALE);
		
		// PushView and DragGestureListener are linked both ways with this view, so drags on the
		// bar can move the panel.
		pushView = (PushView) View.inflate(this.context, R.layout.control_center_tracking, null);
		pushView.init();
		pushView.setFloatingView(this);	
		touchHandler = new DragGestureListener(this.context);
		touchHandler.setFloatingView(this);
		touchHandler.setPushView(pushView);
		
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		appWidgetHost = new AppWidgetHost(this.context, 1024);
		appWidgetManager = AppWidgetManager.getInstance(this.context);
    }


    /** 设置DargView的透明度*/
    @Override
    public void setAlpha(float value) {
        // Does not call super, so the view's own alpha is untouched; only the stroke alpha used by
        // onDraw changes.
        alpha = (int) (value * 255);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
    	// Draws only the stroke from leftPoint to rightPoint, at the alpha last set.
    	paint.setAlpha(alpha);
    	path.reset();
    	path.moveTo(leftPoint.x,leftPoint.y);
    	path.lineTo(rightPoint.x,rightPoint.y);
    	canvas.drawPath(path, paint);
    }

    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		/** 加载小部件 */
		if (AppSettings.isWidgetOpen(context)) {
			getWidgetView(AppSettings.getWidgetId(context));
		}
		/** 调整中控界面 */
		pushView.setOnWidgetCallBack(FloatingView.this);
	}
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }
    
	/** 获取小部件 */
	public void getWidgetView(int id) {
		Log.e(tag, " getWidgetView   appWidgetId "+id);
		// -1 means no widget is chosen; an id the manager has no info for is also skipped.
		if (id != -1) {
			AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(id);
			if (appWidgetInfo != null) {
				AppWidgetHostView hostView = appWidgetHost.createView(context, id, appWidgetInfo);
				// The host starts listening once a view exists, so that view receives widget
				// updates.
				appWidgetHost.startListening();
				addWidget(hostView, appWidgetInfo.provider);
			}
		}
	}

	public void addWidget(AppWidgetHostView widget,ComponentName cname){
		pushView.addWidget(widget,cname);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		  boolean consumed = touchHandler.handleTouch(e);
	      // Events the drag handler does not consume fall back to normal View handling.
	      return consumed ? true : super.onTouchEvent(e);
	
	}

	public boolean getInApps(){
		return inApps;
	}
	
	public void setInApps(boolean isInApps){
		inApps = isInApps;
	}
	
	public boolean isAttached() {
		boolean isAttached = false ;
		// Locks on windowManager like attach and detach, so the answer matches a finished attach
		// or detach.
		synchronized (windowManager) {
			isAttached = getParent() != null ;
		}
		return isAttached ;
	}

	public boolean isLauncherRunningTop() {
		return launcherRunningTop;
	}

	public void setIsLauncherRunningTop(boolean isLauncherRunningTop) {
		this.launcherRunningTop = isLauncherRunningTop;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setIsLocked(boolean locked) {
		this.locked = locked;
	}

	public void attach()  {
		synchronized (windowManager) {
			if(getParent() == null){
				Log.i("abc", "----------isLauncherRunningTop="+launcherRunningTop);
				// When not locked, the bar is added fully transparent but can still be touched;
				// when locked, it shows at 0.7.
				if(!locked){
					setAlpha(0.0f);
				}else{
					setAlpha(0.7f);
				}
			     try {
			        windowManager.addView(this, layoutParams);
				} catch (Exception e) {
					 e.printStackTrace();
				}
			     // The panel is attached even if adding the bar threw.
			     if(pushView !=null){
			    	 pushView.attach();
			     }
			}
		}
	}
	public void detach() {
		synchronized (windowManager) {
			if(getParent() != null){
				try {
					 windowManager.removeView(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The panel is detached whether or not the bar itself was attached.
			if(pushView !=null){
				pushView.detach();
			}
		}
	}
	
	public void removeWidget(){
		pushView.removeWidget();
	}
	/** 刷新背景图片 */
	public void refreshWallpaper(){
		if(pushView !=null){
			pushView.refreshWallpaper();
		}
	}
	
	@Override
	public void callBack() {
		if(pushView !=null){
			// Called when the panel reports a tap on its content or on the empty widget area.
			pushView.scrollToDest(false);
		}
	}

	public WindowManager.LayoutParams getWindowParams(){
		return pushView.getLayoutParams();
	}
	
	/** 设置当前音量状态 */
	public void setVolume() {
		pushView.setVolume();
	}

	public void updateLight(float val) {
		WindowManager.LayoutParams params = pushView.getLayoutParams();
		// The value goes into the panel window's screenBrightness and takes effect through
		// updateViewLayout.
		params.screenBrightness = val;
        if(pushView != null){
        	pushView.getWindowManager().updateViewLayout(pushView, params);
        }
	}

	public void blurBg() {
		if(pushView !=null){
			pushView.blurBg();
		}
	}
	
	public int getControllerCenterHeight(){
		return pushView.getPushContentHeight();
	}
	
}
