/*
 * Keeps a bottom panel as its own overlay window and slides it up into view and back down in fixed
 * steps. init points trackingViewParams at the window params, sets the window's y to the maximum
 * screen size (the bottom edge) and attaches it. scrollToDest turns a target into the distance
 * totalDesY, and animateScroll uses up that distance one step per tick, rescheduling itself
 * through ScrollHandler until none is left. The back key, touches outside the window and tool
 * launches in ToolsView retract the panel. The background is either the wallpaper drawable or,
 * with the blur preference on, a blurred bitmap painted in onDraw.
 */
package org.ralvoto.controller7.widget;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.WallpaperController;
import org.ralvoto.controller7.util.AppSettings;
import org.ralvoto.uihelper.BlurUtils;
import org.ralvoto.uihelper.prefs.PrefsHelper;
import org.ralvoto.uihelper.widget.HandleView;

public class PushView extends RelativeLayout {
	/**
	 * Same object as attachParams once init runs, because the overridden getLayoutParams returns
	 * it; changing y here and calling updateViewLayout moves the overlay window.
	 */
	WindowManager.LayoutParams trackingViewParams = null;
	WindowManager windowManager = null;
	private RelativeLayout pushContentLayout;
	private final WindowManager.LayoutParams attachParams = new WindowManager.LayoutParams();
	private ControolCenterLayout widgetLayout;
	private HandleView handleButton;
	private ScrollView scrollLayout;
	private FloatingView floatingView = null;
	private ControolCenterLayout centerLayout;
	private final Context context;
	private int pushViewHeight; // pushView的高度
	/**
	 * Pixels moved per animation tick: the minimum screen size times FloatingView.STEP_SCALE,
	 * truncated.
	 */
	private int step; // widget移动的步长
	/**
	 * Last orientation recorded by ConfigChangeReceiver; it starts at 0, which matches neither
	 * portrait nor landscape.
	 */
	int orientation = 0;
	/**
	 * Pixels still to travel in the current slide; a full retract resets it to pushViewHeight.
	 */
	private int totalDesY;// 所要移动的总距离
	private int scrollPadding = 0;
	private final int collapsedHeight = 110;
	private final int expandedHeight = 112;
	private final Rect wallpaperSrcRect = new Rect();
	private final Rect viewRect = new Rect();
	private boolean blurEnabled = false;
	/**
	 * Built with the no-argument Handler constructor, so its messages run on the looper of the
	 * thread that creates the view, and animateScroll executes there.
	 */
	private final Handler scrollHandler = new ScrollHandler(this);
	private final Paint bitmapPaint = new Paint();
	private final Paint overlayPaint = new Paint();

	// 用于接收屏幕旋转的receiver
	private ConfigChangeReceiver configReceiver = null;

	public PushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 逐步推出/收回widget
	 */
	final void animateScroll(boolean scrollUp) {
		// One tick of the slide. While more than one step remains, it moves by step. When at most
		// one step remains, it moves the exact remainder and drives totalDesY to zero or below,
		// and the next tick finishes. For totalDesY 100 and step 48, it moves 48, then 48, then 4
		// (totalDesY becomes 4 - 48 = -44), then runs the finishing tick. Once the view is
		// detached it returns without scheduling, which ends the chain.
		if (getParent() != null) {
			Log.i("jiao", "scroll up " + scrollUp + " mTotalDesY " + totalDesY
					+ " mStep " + step + " y" + trackingViewParams.y
					+ " mPushViewHeight " + pushViewHeight + " statusbar "
					+ AppSettings.getStatusBarHeight());
			if (totalDesY > step) {
				if (scrollUp) {
					trackingViewParams.y -= step;
					windowManager.updateViewLayout(this, trackingViewParams);
					totalDesY -= step;
					scrollHandler.sendEmptyMessageDelayed(FloatingView.TOOLS_VIEW_AUTO_SCROLL_UP, FloatingView.SCROLL_DELAY);
				} else {
					trackingViewParams.y += step;
					windowManager.updateViewLayout(this, trackingViewParams);
					totalDesY -= step;
					scrollHandler.sendEmptyMessageDelayed(FloatingView.TOOLS_VIEW_AUTO_SCROLL_DOWN, FloatingView.SCROLL_DELAY);
				}
			} else if (totalDesY > 0) {
				if (scrollUp) {
					trackingViewParams.y -= totalDesY;
					windowManager.updateViewLayout(this, trackingViewParams);
					totalDesY -= step;
					scrollHandler.sendEmptyMessageDelayed(FloatingView.TOOLS_VIEW_AUTO_SCROLL_UP, FloatingView.SCROLL_DELAY);
				} else {
					trackingViewParams.y += totalDesY;
					windowManager.updateViewLayout(this, trackingViewParams);
					totalDesY -= step;
					scrollHandler.sendEmptyMessageDelayed(FloatingView.TOOLS_VIEW_AUTO_SCROLL_DOWN, FloatingView.SCROLL_DELAY);
				}
			} else {
				if (!scrollUp) {
					// Finishing a retract hides the panel, dims a locked floating view to 0.7
					// alpha and restores the full distance for the next expand; floatingView must
					// already be set here.
					setVisibility(GONE);

					if (floatingView.isLocked()) {
						floatingView.setAlpha(0.7F);
					}
					totalDesY = pushViewHeight;
				} else {
					widgetLayout.setNoneText();
					// This height only feeds the log line below.
					int height = (pushViewHeight - pushContentLayout
							.getHeight()) * 2 / 3;
					Log.i("jiao", " y " + height + " getHeight "
							+ pushContentLayout.getHeight() + " screenHeight "
							+ AppSettings.getMaxScreenSize(context));

					// Unless the minimum screen size is exactly 240, the final y is multiplied by
					// TOOLS_VIEW_HEIGHT_SCALE and truncated back to int by the compound
					// assignment.
					if (AppSettings.getMinScreenSize(context) != 240) {
						trackingViewParams.y *= FloatingView.TOOLS_VIEW_HEIGHT_SCALE;
					}
					windowManager.updateViewLayout(this, trackingViewParams);
				}
			}
			Log.i("jiao", "mTrackingViewParams.y " + trackingViewParams.y);
		} else {
			return;
		}
	}

	public void addWidget(AppWidgetHostView hostView,
			ComponentName provider) {
		widgetLayout.addWidget(hostView, provider);
	}

	public void attach() {
		// Locks on the window manager and adds the view only when it has no parent, so repeated
		// calls never add it twice. An add failure is printed, and the view stays detached.
		synchronized (windowManager) {
			if (getParent() == null) {
				try {
					windowManager.addView(this, attachParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 对背景进行模糊化处理
	 */
	public void blurBg() {
		// With blur on, this only requests a redraw, and onDraw paints the blurred bitmap; with it
		// off, the current wallpaper becomes the background drawable.
		boolean isBlurEnable = PrefsHelper.getBoolean(context,
				"key_blur_effect", false);

		if (isBlurEnable) {
			invalidate();
		} else {
			setBackgroundDrawable(WallpaperController.getInstance(context).getWallpaper());
		}
	}

	public void detach() {
		// Locks on this view rather than on the window manager used by attach; the view is hidden
		// only when it actually had a parent.
		synchronized (this) {
			if (getParent() != null) {
				try {
					windowManager.removeView(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		boolean isPress = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			isPress = true;
		}

		Log.i("jiao", " keyCode " + event.getKeyCode());
		// Back is consumed on both press and release, and only the press starts a retract; every
		// other key goes to the default dispatch.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (isPress) {
				scrollToDest(false);
			}
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}

	public HandleView getHandleButton() {
		return handleButton;
	}

	public void removeWidget() {
		widgetLayout.removeWidget();
	}

	/**
	 * Returns the window parameters instead of the parent's layout params, which is what makes
	 * trackingViewParams in init the same object as attachParams.
	 */
	@Override
	public WindowManager.LayoutParams getLayoutParams() {
		return attachParams;
	}

	public int getPushContentHeight() {
		return pushContentLayout.getHeight();
	}

	public int getStep() {
		return step;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public void init() {
		widgetLayout = findViewById(R.id.center_layout);
		pushContentLayout = findViewById(R.id.push_content_layout);
		attachParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		attachParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		attachParams.height = pushViewHeight;
		// System overlay window. NOT_TOUCH_MODAL lets touches outside it reach the windows behind,
		// and WATCH_OUTSIDE_TOUCH delivers them here as ACTION_OUTSIDE for onTouchEvent.
		attachParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		attachParams.format = PixelFormat.TRANSLUCENT;
		attachParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		// Setting y to the maximum screen size keeps the window at the bottom edge until
		// scrollToDest raises it.
		attachParams.y = AppSettings.getMaxScreenSize(context);

		// windowManager must be set before refreshWallpaper runs at the end of init, since attach
		// locks on it and adds the view through it.
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		trackingViewParams = getLayoutParams();

		scrollPadding = getResources().getDimensionPixelOffset(
				R.dimen.ad_scroll_padding);

		// For a maximum screen size of 1920 and scale s, the panel height is 1920 × s truncated to
		// int.
		pushViewHeight = (int) (AppSettings.getMaxScreenSize(context) * FloatingView.TOOLS_VIEW_HEIGHT_SCALE);
		step = (int) (AppSettings.getMinScreenSize(context) * FloatingView.STEP_SCALE);

		totalDesY = pushViewHeight;

		configReceiver = new ConfigChangeReceiver(this);

		// Lets ConfigChangeReceiver run the expansion again when the device turns to portrait
		// while the panel is raised.
		context.registerReceiver(configReceiver, new IntentFilter(
				"android.intent.action.CONFIGURATION_CHANGED"));

		// 获取壁纸
		refreshWallpaper();
	}

	@Override
	protected void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("jiao", "  y " + trackingViewParams.y);
		Log.i("jiao", "PushView  onAttachedToWindow ");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reads the blur preference on every draw; with it off, only the children are drawn over
		// the background drawable set by blurBg.
		boolean blur = PrefsHelper.getBoolean(
				context, "key_blur_effect", false);

		if (blur) {
			Bitmap wallpaperBitmap = BlurUtils.getBlurBitmap();

			int width = getWidth();
			int height = getHeight();
			int x = this.getScrollX();
			int x2 = width + x;
			int y = this.getScrollY();
			int y2 = height + y;
			blurEnabled = PrefsHelper.getBoolean(context,
					"key_blur_effect", false);
			if (blurEnabled) {
				int[] location = new int[2];

				this.getLocationOnScreen(location);
				// The source is the bottom strip of the wallpaper, as tall as this view and as
				// wide as the minimum screen size; the destination is the visible area in scroll
				// coordinates.
				wallpaperSrcRect.set(0, AppSettings.getMaxScreenSize(context) - getHeight(),
						AppSettings.getMinScreenSize(context), AppSettings.getMaxScreenSize(context));
				viewRect.set(x, y, x2, y2);
			}
			overlayPaint.setColor(BlurUtils.getOverlayColor());
			overlayPaint.setAlpha(80);
			// A custom wallpaper bitmap is drawn unscaled from the top-left corner, while the
			// system wallpaper's bottom strip is scaled into the view. Either way an overlay of
			// alpha 80 out of 255 tints it, and nothing is drawn while the bitmap is null.
			if (AppSettings.isCustomWallpaperEnabled(context)) {
				if (wallpaperBitmap != null) {
					canvas.drawBitmap(wallpaperBitmap, 0, 0, bitmapPaint);
					canvas.drawRect(viewRect, overlayPaint);
				}
			} else {
				if (wallpaperBitmap != null) {
					canvas.drawBitmap(wallpaperBitmap, wallpaperSrcRect,
							viewRect, bitmapPaint);
					canvas.drawRect(viewRect, overlayPaint);
				}
			}
		}
		// Runs last so the children paint over the blurred background.
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final ToolsView toolsLayout = findViewById(R.id.tools);
		// Links the tools row back to this panel so that launching a tool retracts it.
		toolsLayout.setPushView(this);
		handleButton = findViewById(R.id.drag_button);
		handleButton.setHandleColor(Color.rgb(110, 110, 110));
		scrollLayout = findViewById(R.id.scroll_layout);
		centerLayout = findViewById(R.id.center_layout);
		RelativeLayout.LayoutParams params;

		int maxScreenSize = AppSettings.getMaxScreenSize(context);

		int height = context.getResources().getDimensionPixelOffset(
				R.dimen.center_layout_height);

		params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
		// Scales the dimension as if it were set for a 960 px screen: 300 px on a 1920 px screen
		// becomes 300 / 960 × 1920 = 600.
		height = (int) (height / 960.0 * maxScreenSize);

		params.height = height;
		centerLayout.setLayoutParams(params);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 点击窗口外部时收回widget
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives because init sets FLAG_WATCH_OUTSIDE_TOUCH, so a tap outside the
		// panel starts a retract.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			scrollToDest(false);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * 更新壁纸背景并重新添加到窗口
	 */
	public void refreshWallpaper() {
		blurBg();

		if (getParent() != null) {
			// Removes the window synchronously so that attach finds no parent and adds it again
			// with attachParams.
			windowManager.removeViewImmediate(this);
		}
		attach();
	}

	/**
	 * 推出/收回widget
	 * 
	 * @param scrollUp
	 *            true为推出，否则为收回
	 */
	public void scrollToDest(boolean scrollUp) {
		int currentY;

		// Does nothing while detached. Going up, the distance is currentY - (maxScreen -
		// pushViewHeight) + statusBar: with 1920, 960 and 50 and the window at 1920, that is 1010,
		// ending at y 910 before the final scaling. Going down, the distance is maxScreen -
		// currentY, which brings y back to the bottom edge.
		if (getParent() != null) {
			currentY = trackingViewParams.y;

			Log.i("jiao", "scrollToDest  currentY " + currentY
					+ " screenHeight " + AppSettings.getMaxScreenSize(context)
					+ " statbar " + AppSettings.getStatusBarHeight());
			// The brightness display is refreshed before every slide, in both directions.
			centerLayout.updateBrightness();
			
			if (scrollUp) {
				totalDesY = currentY
						- (AppSettings.getMaxScreenSize(context) - pushViewHeight)
						+ AppSettings.getStatusBarHeight();
				Log.i("jiao", "mTotalDesy " + totalDesY);
				animateScroll(true);
			} else {
				totalDesY = (AppSettings.getMaxScreenSize(getContext()) - currentY);
				animateScroll(false);
			}
		} else {
			return;
		}
	}

	/**
	 * 设置浮动View
	 * 
	 * @param floatingView
	 *            浮动Widget
	 */
	public void setFloatingView(FloatingView floatingView) {
		// Must be called before any retract finishes, since the final down tick of animateScroll
		// reads it.
		this.floatingView = floatingView;
	}

	/**
	 * widget布局调整，该方法用于处理不同分辨率的屏幕下的不同情况
	 * 
	 * @param add
	 *            true为add出一个widget，否则为remove
	 */
	public void setLayoutHeight(boolean add) {
		int width;
		int height;
		RelativeLayout.LayoutParams params;
		width = AppSettings.getMinScreenSize(context);

		Log.i("jiao", "width " + width + "  isAdd " + add);
		// When the minimum screen size is 720 or more, the center layout's height is pinned to its
		// current laid-out height. On smaller screens, adding or removing a widget toggles a
		// bottom padding of scrollPadding on the scroll layout.
		if (width >= 720) {
			height = centerLayout.getHeight();
			params = (RelativeLayout.LayoutParams) centerLayout
					.getLayoutParams();
			params.height = height;
			centerLayout.setLayoutParams(params);
		} else {
			if (add) {
				scrollLayout.setPadding(0, 0, 0, scrollPadding);
			} else {
				scrollLayout.setPadding(0, 0, 0, 0);
			}
		}
	}

	public void setOnWidgetCallBack(WidgetCallBack callBack) {
		widgetLayout.setOnWidgetCallBack(callBack);
	}

	public void setVolume() {
		widgetLayout.setVolumeProgress();
	}
}
