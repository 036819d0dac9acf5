/*
 * Control-center panel with a brightness seek bar, a volume seek bar, a brightness-mode icon and a
 * one-widget slot. onFinishInflate must run first: it finds the child views, registers this object
 * as their listener, seeds both bars from the system and forces manual brightness. Brightness goes
 * both to the system setting and to ControllerApp.updateLight as a 0–1 fraction, and volume goes
 * to the music stream. addWidget and removeWidget swap the widget area with the "no widget" text.
 */
package org.ralvoto.controller7.widget;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.ControllerApp;
import org.ralvoto.controller7.util.AppSettings;

public class ControolCenterLayout extends LinearLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

	/**
	 * getNowBrightnessLevel returns only modeNormal (manual) or modePressed (automatic); modeAuto
	 * and modeManual only share branches with modeNormal.
	 */
	private final int modeNormal = 110;
	private final int modePressed = 111;
	private final int modeAuto = 112;
	private final int modeManual = 113;
	
	Context appContext;
	private SeekBar brightnessSeek;
	private SeekBar volumeSeek;
	private WidgetLineaLayout widgetLayout;
	private TextView widgetNoneView;
	private RelativeLayout contentLayout;
	private ImageView brightnessIcon;
	private LinearLayout seekbarLayout;
	private int cellHeight = 0;
	private WidgetCallBack widgetCallBack;
	private AudioManager audioManager;
	private ControllerApp controllerApp;
    private ContentResolver contentResolver ;
	/**
	 * Brightness saved by onClick just before switching to automatic; -1 until the first such
	 * switch.
	 */
	private int manualBrightness = -1;
	
	public ControolCenterLayout(Context context) {
		super(context);
	}

	public ControolCenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /**
     * Writes to the system settings, so the app needs permission to modify system settings.
     */
    private void setAutoBrightness(boolean isAuto) {
    	if(isAuto){
    		Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    	}else{
    		Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    	}
	}
  
    /**
     * Automatic mode maps to modePressed and anything else to modeNormal. When the mode is absent
     * it throws, and callers then keep modeNormal.
     */
    private int getNowBrightnessLevel() throws Settings.SettingNotFoundException  {
        boolean automaticBrightness = Settings.System.getInt(appContext.getContentResolver(),
        		Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        Log.i("jiao"," level "+modeNormal+" automaticBrightness "+automaticBrightness );
		return automaticBrightness?modePressed:modeNormal;
    }

    /**
     * Floors the value at 30: a stored 10 returns 30, 200 returns 200, and a failed read returns
     * 30.
     */
    private int getScreenBrightness(){
    	int backgroundBrightness = 30 ;
    	try {
    		backgroundBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
			if(backgroundBrightness<30) {
				backgroundBrightness = 30 ;
			}
		} catch (Exception e) {
		}
    	return backgroundBrightness;
    }

    private void setBrightnessImage(int level){
    	switch (level){
		case modePressed:
			brightnessIcon.setImageResource(R.drawable.brightness_pressed);
			break;
		case modeAuto:
		case modeManual:
		case modeNormal:
			brightnessIcon.setImageResource(R.drawable.brightness_normal);
			break;
		}
    }
	/**暂停亮度调整*/
	public static void stopAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	
	/**
	 * Keeps at most one widget. It returns silently before inflation, drops any previous child,
	 * and adds the new widget at full width and cellHeight.
	 */
	public void addWidget(AppWidgetHostView widget, ComponentName cname) {
		if (widgetLayout == null)
			return;
		if(widgetLayout.getChildCount()>0)
			widgetLayout.removeAllViews();
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
		params.gravity = Gravity.CENTER;
		widgetLayout.addView(widget, params);
		cname.getPackageName();
		seekbarLayout.setVisibility(View.VISIBLE);
		widgetLayout.setVisibility(View.VISIBLE);
		widgetNoneView.setVisibility(View.GONE);

	}

	/**
	 * Margins follow the smaller screen side: for 720 px the top margin is (int)(0.046875 × 720) =
	 * 33 and the bottom margin is 33 × 2 / 3 = 22. The RelativeLayout params are edited in place.
	 */
	public void calculateLayoutHeight(){
		int minHeight = AppSettings.getMinScreenSize(getContext());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)seekbarLayout.getLayoutParams();
		int margin = (int) (0.046875f*minHeight);
		params.topMargin = margin;
		params.bottomMargin = (margin*2)/3;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("jiao", "ControolCenterLayout  onAttachedToWindow ");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.widget_none_view:
		case R.id.controll_center_content_layout:
			// Needs setOnWidgetCallBack to have been called; message 0 then reaches the handler
			// 200 ms later.
			widgetCallBack.callBack();
			handler.sendEmptyMessageDelayed(0, 200);
			break;
		// Toggles manual and automatic brightness. If the mode read fails, level stays modeNormal
		// and brightness 150, so the click switches to automatic.
		case R.id.brightness_default_icon:
			int screenBrightness = 150;
			int level = modeNormal;
			try {
				level = getNowBrightnessLevel();
				screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e1) {
				e1.printStackTrace();
			}
			Log.i("jiao"," level "+level+" screenBrightness "+screenBrightness);
			switch(level){
			case modeNormal:
			case modeAuto:
			case modeManual:
				//亮度设为150，改为自动，并图标变化
				manualBrightness = screenBrightness;
				setScreenBrightness(150);
				setAutoBrightness(true);
				setBrightnessImage(modePressed);
				break;
			case modePressed:
				//恢复到原有亮度，并图标变化，改为普通
				setAutoBrightness(false);
				// Restores the manual brightness kept when this layout went automatic, after going
				// back to manual mode; without one, the value read at the start of this click.
				setScreenBrightness(manualBrightness < 0 ? screenBrightness : manualBrightness);
				setBrightnessImage(modeNormal);
				break;
			}
			break;
		}
	}

	private final Handler handler = new WidgetSettingsHandler(this);
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.i("ControolCenterLayout", "onFinishInflate");
		appContext = getContext().getApplicationContext();
	    contentResolver = appContext.getContentResolver();
		brightnessSeek = findViewById(R.id.brightness_seek);
        volumeSeek = findViewById(R.id.volume_seek);
        seekbarLayout = findViewById(R.id.volume_widget_seekbar_layout);
        widgetLayout = findViewById(R.id.widget_layout);
        widgetNoneView = findViewById(R.id.widget_none_view);
        brightnessIcon = findViewById(R.id.brightness_default_icon);
        widgetNoneView.setText(getContext().getResources().getString(R.string.widget_none_text));
        cellHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.workspace_cell_height);
        contentLayout = findViewById(R.id.controll_center_content_layout);
        brightnessSeek.setOnSeekBarChangeListener(this);
        volumeSeek.setOnSeekBarChangeListener(this);
        widgetNoneView.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        brightnessIcon.setOnClickListener(this);
        // Requires the application object to be a ControllerApp.
        controllerApp =(ControllerApp) appContext;
        // The 0–255 range matches the clamp in setScreenBrightness; the start value is the current
        // brightness, at least 30.
        brightnessSeek.setMax(255);
        brightnessSeek.setProgress(getScreenBrightness());
        seekbarLayout.setVisibility(View.VISIBLE);
        widgetLayout.setVisibility(View.GONE);
        //音量
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeek.setMax(maxVolume);
        volumeSeek.setProgress(currVolume);
		// Forces manual mode on every inflation. The margins are set last because they need
		// seekbarLayout from above.
		stopAutoBrightness(getContext());
		calculateLayoutHeight();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// fromUser is not checked, so setProgress calls in updateBrightness and onFinishInflate
		// also write the brightness when the progress changes.
		if(seekBar == brightnessSeek){
			//亮度修改
			setScreenBrightness(progress);
		}else if(seekBar == volumeSeek){
			try {
				// Flag 0 changes the volume without showing the system volume UI; a failure is
				// only printed.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	/**
	 * Reverses addWidget: empties and hides the widget area, then shows the "no widget" text next
	 * to the seek bars.
	 */
	public void removeWidget() {
		if (widgetLayout != null) {
			if(widgetLayout.getChildCount()>0)
				widgetLayout.removeAllViews();
		}
		widgetNoneView.setVisibility(View.VISIBLE);
		seekbarLayout.setVisibility(View.VISIBLE);
		widgetLayout.setVisibility(View.GONE);
	}
	
	/** 多语言处理 */
	public void setNoneText() {
		if (widgetNoneView.isShown()) {
			widgetNoneView.setText(getContext().getResources().getString(R.string.widget_none_text));
		}
	}
	
	public void setOnWidgetCallBack(WidgetCallBack callBack) {
		this.widgetCallBack = callBack;
	}

	/**
	 * Only 0 and values above 255 change: 0 becomes the stored brightness (at least 30) and 300
	 * becomes 255. The factor is about 1/255, so 128 gives roughly 0.502 for updateLight, while
	 * the 0–255 value goes to SCREEN_BRIGHTNESS.
	 */
	public void setScreenBrightness(int brightness) {
		if (brightness == 0) {
			brightness = getScreenBrightness();
		}else if(brightness > 255){
			brightness = 255 ;
		}
		float bright = brightness * 0.003921569F;
		controllerApp.updateLight(bright);
        Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(getContext().getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        try {
        	Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void setVolumeProgress(){
		int currVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeek.setProgress(currVolum);
	}

	/**
	 * Like setVolumeProgress, but also re-reads the maximum so the bar's range follows the stream.
	 */
	public void showControllCenter(){
		 int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         volumeSeek.setMax(maxVolume);
         volumeSeek.setProgress(currVolume);
	}
    /**
     * Syncs the icon and seek bar with the system. Automatic mode shows the pressed icon at
     * progress 150; manual mode shows the normal icon at the stored brightness. If the read fails,
     * the normal icon is shown at 150.
     */
    public void updateBrightness(){
    	int screenBrightness = 150;
		int level = modeNormal;
		try {
			level = getNowBrightnessLevel();
			screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.i("jiao"," level "+level+" screenBrightness "+screenBrightness);
		switch(level){
		case modePressed:
			setBrightnessImage(modePressed);
			brightnessSeek.setProgress(150);
			break;
		case modeNormal:
		case modeAuto:
		case modeManual:
			setBrightnessImage(modeNormal);
			brightnessSeek.setProgress(screenBrightness);
			break;
		}
    	
    }
}
