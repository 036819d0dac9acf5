/*
 * Shows a row of five quick-toggle icons, for airplane mode, Wi-Fi, Bluetooth, mobile data and
 * auto-rotate, inflated from switch_bar. The constructor fills the reflection caches and
 * subscribes this view as a listener to the Wi-Fi receiver and to the shared
 * BluetoothStateTracker. onFinishInflate collects the five ImageViews into switchViews and does
 * the first refresh. onClick changes the matching setting. Wi-Fi and Bluetooth icons then follow
 * listener callbacks, while the others are set on click and redrawn by updatePhoneStatus each time
 * the window becomes visible.
 */
package org.ralvoto.controller7.widget.shortcuttool;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.util.AppSettings;

/**
 * 快捷开关layout
 */
public class SwitchbarLayout extends RelativeLayout implements
		View.OnClickListener, WifiStateListener, BluetoothStateListener {

	/**
	 * Index by toggle: 0 airplane, 1 Wi-Fi, 2 Bluetooth, 3 mobile data (the switch_bar_gps view),
	 * 4 auto-rotate. Entries stay null until onFinishInflate fills them.
	 */
	private final ImageView[] switchViews = new ImageView[5];

	private final Context context;

	private final ContentResolver contentResolver;
	
	// 手机连接活动管理器
	private final ConnectivityManager connectivityManager;
	
	// wifi控制类
	private final WifiController wifiController;

	// 蓝牙类
	private final BluetoothStateTracker bluetoothTracker;
	
	private Handler handler;



	public SwitchbarLayout(Context context) {
		this(context, null);
	}

	public SwitchbarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: ReflectCompat is initialised before anything calls it, and the tracker is
	 * registered before addListener. addListener notifies at once, which reaches
	 * onBlueToothStateChanged while switchViews is still empty, so that callback checks for null.
	 */
	public SwitchbarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.switch_bar,this, true);
		this.context = context;
		// ContentResolver
		this.contentResolver = this.context.getContentResolver();
		ReflectCompat.initReflection();
		// wifi控制器
		wifiController = new WifiController(this.context);
		// wifi状态监听者
		WifiStatusReceiver.getInstance().addListener(this);
		WifiStatusReceiver.getInstance().register(this.context);
		// 蓝牙
		bluetoothTracker = BluetoothStateTracker.getInstance(AppSettings.getAppContext(this.context));
		bluetoothTracker.register();
		bluetoothTracker.addListener(this);
		// 手机连接管理器
		this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

	}
	

	/**
	 * 判断 自动旋转是否开启
	 * @return
	 */
	private boolean isAutoRotateEnabled() {
		// Only the value 1 counts as on; a missing setting reads as the default 0, meaning off.
		int rotation = Settings.System.getInt(getContext().getContentResolver(),
				"accelerometer_rotation", 0);
		return rotation == 1;
	}

	/**
	 * 判断飞行模式是否开启
	 * @return
	 */
	private boolean isAirplaneModeOn() {
		// Below API 17 the flag is a Settings.System string where "1" means on; from API 17 on it
		// is read from Settings.Global through ReflectCompat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return "1".equals(Settings.System.getString(context
					.getContentResolver(), "airplane_mode_on"));
		}
		return ReflectCompat.isAirplaneModeOn(contentResolver);
	}


	/**
	 * 获取当前屏幕亮度
	 * @return
	 * @throws Settings.SettingNotFoundException
	 */
	private BrightnessLevel getNowBrightnessLevel() throws Settings.SettingNotFoundException {
		// Automatic mode gives BRIGHT_AUTO whatever the stored level is. Otherwise, for example,
		// 69 gives LOW, 70 and 185 give NOMAL, and 186 gives FULL. getInt is called without a
		// default, so a missing setting throws SettingNotFoundException to the caller.
		BrightnessLevel brightnessLevel = BrightnessLevel.BRIGHT_LOW;
		int screenmode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
		boolean automatic = screenmode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		if (automatic) {	
			brightnessLevel = BrightnessLevel.BRIGHT_AUTO;
		} else {
			int nowBright = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);

			//亮度小于70    小于 （255 *3.0/11）
			if(nowBright<70)
				brightnessLevel = BrightnessLevel.BRIGHT_LOW;
			else if(nowBright>185)//亮度大于185    大于   （255*8.0/11）
				brightnessLevel = BrightnessLevel.BRIGHT_FULL;
			else if(nowBright>=70 && nowBright<=185)//大于等于70小于等于185
				brightnessLevel = BrightnessLevel.BRIGHT_NOMAL;
			
		}
		
		
		return brightnessLevel;
	}
	
	/**
	 * 设置当前屏幕亮度
	 * 
	 */
	private void setBrightness(int brightnessLevel){
		// Writes the level unchanged, with no range check, and then notifies observers of the
		// brightness URI so they read the new value again.
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS,
				brightnessLevel);
		contentResolver.notifyChange(uri, null);
		
	}
	
	private void setBrightnessImage(BrightnessLevel level){
	}
	
	/**
	 * Sets only the icon at index 3; the data setting itself is changed elsewhere.
	 */
	private void setDataImage(final boolean enableToSet) {
		if (enableToSet) {
			switchViews[3].setImageResource(R.drawable.gprs_on);
		} else {
			switchViews[3].setImageResource(R.drawable.gprs_off);
		}
	}
	
	/**
	 * 自动旋转
	 */
	public void autoRotateClicked() {
		// Flips accelerometer_rotation between 0 and 1 and sets the matching icon right away,
		// because no listener reports this setting back.
		boolean autoRotateEnabled = isAutoRotateEnabled();
		if (!autoRotateEnabled) {
			// 如果未开始
			
			switchViews[4].setImageResource(R.drawable.auto_rotate_enabled);
			Settings.System.putInt(getContext().getContentResolver(), "accelerometer_rotation", 1);

		} else {
			// 如果已打开
			switchViews[4].setImageResource(R.drawable.auto_rotate_locked);
			Settings.System.putInt(getContext().getContentResolver(), "accelerometer_rotation", 0);
		}
	}

	/**
	 * 蓝牙
	 */
	public void blueToothClicked() {
		// The icon is set right after the request, before the adapter finishes switching; the
		// tracker's later broadcasts replace it with the in-progress or final state. Without an
		// adapter, nothing happens.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
			if(BluetoothStateTracker.isBluetoothEnabled(adapter)){
				bluetoothTracker.disableBluetooth(adapter);
				switchViews[2].setImageResource(R.drawable.bluetooth_off);

			}else{
				bluetoothTracker.enableBluetooth(adapter);
				switchViews[2].setImageResource(R.drawable.bluetooth_on);
			}
		}
	}

	@Override
	public void onBlueToothStateChanged(int blueState) {
		// TURNING_ON and TURNING_OFF share the in-progress icon; any other value leaves the icon
		// unchanged.
		switch(blueState){
		case BluetoothAdapter.STATE_ON:// 已开启
			if(switchViews[2]!=null)
				switchViews[2].setImageResource(R.drawable.bluetooth_on);
			break;
		case BluetoothAdapter.STATE_OFF:// 已关闭
			if(switchViews[2]!=null)
				switchViews[2].setImageResource(R.drawable.bluetooth_off);
			break;
		case BluetoothAdapter.STATE_TURNING_ON:// 正在开启或关闭
		case BluetoothAdapter.STATE_TURNING_OFF:
			if(switchViews[2]!=null)
				switchViews[2].setImageResource(R.drawable.bluetooth_ing);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.switch_bar_wifi:
				if (!wifiController.isWifiEnabled()) {
					// 打开wifi
					wifiController.enableWifi();
				} else {
					// 关闭wifi
					wifiController.disableWifi();
				}			
				break;
			case R.id.switch_bar_airplane:
				boolean airPlaneOn = false;
				// Below API 17 the setting is written directly and AIRPLANE_MODE is broadcast with
				// the new state; airPlaneOn stays false when switching off. A SecurityException
				// from the broadcast is only logged, and updatePhoneStatus then redraws from the
				// value just written.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (isAirplaneModeOn()) {
						Settings.System.putString(context.getContentResolver(),
								"airplane_mode_on", "0");
					}else {
						Settings.System.putString(context.getContentResolver(),
								"airplane_mode_on", "1");
						airPlaneOn = true;
					}
					Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
					intent.putExtra("state", airPlaneOn);
					try {
						context.sendBroadcast(intent);
					} catch (SecurityException e) {
						Log.i("air_plane", "SecurityException : " + e.toString());
					}
					updatePhoneStatus();

				} else {
					// 打开飞行模式设置页面
					Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
								
					// From API 17 this view does not write the setting; it opens the system
					// airplane-mode screen, and FLAG_ACTIVITY_NEW_TASK allows a context that is
					// not an activity to start it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

					context.startActivity(intent);
				}
				break;
			case R.id.switch_bar_bluetooth:	
				blueToothClicked();			
				break;
			case R.id.switch_bar_gps:
				// The icon is set to the opposite of the current state before the toggle, so it
				// shows the requested state; setMobileData gives no result to check.
				boolean dataOn = ReflectCompat.isMobileDataEnabled(connectivityManager);
				setDataImage(!dataOn);
				if(dataOn){
					ReflectCompat.setMobileData(connectivityManager, false);
				}else{
					ReflectCompat.setMobileData(connectivityManager, true);
				}
				break;
			case R.id.switch_bar_auto_rotate:
				autoRotateClicked();
				break;
		}
			
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        int nMinSize = AppSettings.getMinScreenSize(context);
        AppSettings.getMaxScreenSize(context);

        new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (nMinSize*0.2f - (nMinSize*0.0078125f)));
        
		//获取设置资源
		switchViews[0] = findViewById(R.id.switch_bar_airplane);
		// The layout must provide all five ids as ImageViews; every later icon update uses these
		// entries.
		switchViews[1] = findViewById(R.id.switch_bar_wifi);
		switchViews[2] = findViewById(R.id.switch_bar_bluetooth);
		switchViews[3] = findViewById(R.id.switch_bar_gps);
		switchViews[4] = findViewById(R.id.switch_bar_auto_rotate);
				
		switchViews[0].setOnClickListener(this);
		switchViews[1].setOnClickListener(this);
		switchViews[2].setOnClickListener(this);
		switchViews[3].setOnClickListener(this);
		switchViews[4].setOnClickListener(this);
		
		// 刷新各开关状态
		startContentObserver();

	}

	@Override
	public void onStatusChanged(int wifiState) {		
		// Only the disabled, enabling and enabled states change the icon. The null check covers
		// calls that arrive before onFinishInflate.
		if(switchViews[1]!=null){
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				switchViews[1].setImageResource(R.drawable.wifi_disabled);
				break;
			case WifiManager.WIFI_STATE_ENABLING://正在开启wifi
				switchViews[1].setImageResource(R.drawable.wifi_enabling);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				switchViews[1].setImageResource(R.drawable.wifi_enabled);
				break;
			}
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Rotation, airplane and data have no listener, so this refresh is the only way their
		// icons catch up with changes made elsewhere.
		if(visibility == View.VISIBLE){

			updatePhoneStatus();
			
		}
	}


	/**
	 * Clears the shared tracker first and then unregisters through this view's own reference, so
	 * the next getInstance builds a new tracker. This view remains in the old tracker's listener
	 * set.
	 */
	public void release(){
		BluetoothStateTracker.resetInstance();
		bluetoothTracker.unregister();
	}



	@Override
	public void onConnected(boolean connected) {
		
		
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Observes nothing itself; it runs one updatePhoneStatus refresh.
	 */
	public void startContentObserver() {
		
		updatePhoneStatus();

	}
	/**
	 * Re-reads every setting and redraws all five icons, so onFinishInflate must have run first.
	 * For Wi-Fi, enabled is checked before enabling. For Bluetooth only on and off are shown, and
	 * an adapter that is switching counts as off. Example: with airplane mode on, the data toggle
	 * is disabled and shows gprs_off without querying mobile data.
	 */
	public void updatePhoneStatus(){
		//自动旋转
		if(isAutoRotateEnabled()){
			switchViews[4].setImageResource(R.drawable.auto_rotate_enabled);
		}else{
			switchViews[4].setImageResource(R.drawable.auto_rotate_locked);
		}
		//wifi
		if(wifiController.isWifiEnabled()){
			switchViews[1].setImageResource(R.drawable.wifi_enabled);

		}else{
			if(wifiController.isWifiEnabling()){
				switchViews[1].setImageResource(R.drawable.wifi_enabling);
			}else{
				switchViews[1].setImageResource(R.drawable.wifi_disabled);
			}
		}
		
		//蓝牙，获取蓝牙状态
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
			if(BluetoothStateTracker.isBluetoothEnabled(adapter)){
				switchViews[2].setImageResource(R.drawable.bluetooth_on);
				
			}else{
				switchViews[2].setImageResource(R.drawable.bluetooth_off);
			}
		}else{
			switchViews[2].setImageResource(R.drawable.bluetooth_off);
		}
		
		//飞行模式
		if (isAirplaneModeOn()) {
			switchViews[0].setImageResource(R.drawable.airplane_on);
		}else {
			switchViews[0].setImageResource(R.drawable.airplane_off);
		}
		//流量开关
		switchViews[3].setEnabled(!isAirplaneModeOn());
		if(isAirplaneModeOn()){
			switchViews[3].setImageResource(R.drawable.gprs_off);
		}else{
			
			boolean dataOn = ReflectCompat.isMobileDataEnabled(connectivityManager);
			setDataImage(dataOn);
				
		}
		
	}
	
	
}
