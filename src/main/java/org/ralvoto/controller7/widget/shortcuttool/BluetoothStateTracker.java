/*
 * Tracks whether the Bluetooth adapter is on and passes that state to registered listeners. One
 * shared instance, made by getInstance, registers a private broadcast receiver for adapter-state
 * and connection-state broadcasts. Each broadcast is turned into an adapter state and given to
 * notifyListeners, which calls every listener. enableBluetooth and disableBluetooth set the
 * receiver's adjusting flag before asking the adapter to switch, so the ON or TURNING_OFF
 * broadcast that follows is forwarded. Broadcasts arrive only after register; addListener by
 * itself only delivers one immediate reading.
 */
package org.ralvoto.controller7.widget.shortcuttool;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import junit.framework.Assert;

import org.ralvoto.controller7.util.AppSettings;

/**
 * Extends JUnit's Assert so that assertTrue, assertFalse and fail can be called unqualified in
 * enableBluetooth and disableBluetooth; a failed check throws AssertionFailedError.
 */
public final class BluetoothStateTracker extends Assert{

    /**
     * Raw set of BluetoothStateListener objects; being a HashSet, it holds each equal listener
     * once and calls them in no defined order.
     */
    private final Set listeners;
    
    /**
     * The one receiver that is both registered with the context and flagged by enable and disable;
     * as an inner class it calls this tracker's notifyListeners.
     */
    private final BluetoothReceiver receiver = new BluetoothReceiver();
    
    /**
     * True only after registerReceiver returned without throwing; it blocks a second registration
     * and lets unregister skip when nothing is registered.
     */
    private boolean registered = false;
    
    // 持有该类对象
    private static BluetoothStateTracker instance;
    
	// 上下文
	private final Context context;
    
    private BluetoothStateTracker(Context context) {
		this.context = context;
		// 监听者
		listeners = new HashSet();
	}
    
    /**
     * Creates the shared tracker lazily; only the first call's context is kept, and later contexts
     * are ignored until resetInstance clears the reference.
     */
    public static BluetoothStateTracker getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothStateTracker(context);
		}
		return instance;
	}

	/**
	 * Only drops the shared reference so the next getInstance builds a fresh tracker; the old
	 * tracker's receiver registration is left as it is.
	 */
	public static void resetInstance() {
		instance = null;
	}
    
    /**
     * 判断蓝牙是否打开
     * @param adapter
     * @return	true打开， 否则关闭
     */
    public static boolean isBluetoothEnabled(BluetoothAdapter adapter) {
        // A null adapter, which the platform returns on devices without Bluetooth, counts as off.
        return adapter != null && adapter.isEnabled();
    }


    
    /**
     * 
	 * 通知监听者
	 * 
	 * @param newState
	 *            蓝牙状态，为null时读取当前状态
	 */
    public final void notifyListeners(Integer newState) {
        int state;
        // With no state given, only ON or OFF can be reported: isEnabled is true only in STATE_ON,
        // so an adapter that is turning on or off is reported as OFF.
        if (newState == null) {
        	//获取默认蓝牙适配器
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // 如果蓝牙已打开，就等于ON
            state = BluetoothStateTracker.isBluetoothEnabled(adapter) ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        } else {
            state = newState;
        }

        // 通知所用监听者
        if (!listeners.isEmpty()) {
        	// Listeners are called on the caller's thread; the set must not change during this
        	// loop, or the iterator throws ConcurrentModificationException.
        	for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
        		BluetoothStateListener listener = (BluetoothStateListener) iterator.next();
        		// 通知第三方监听者
        		listener.onBlueToothStateChanged(state);
        	}
        }
    }
    
    /**
     * 监听蓝牙状态
     * @param listener
     */
    public final void addListener(BluetoothStateListener listener) {
        // A new listener triggers one immediate reading from the adapter so its display starts in
        // step; that notification goes to every current listener, not only the new one.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            // 主动第一次通知
            notifyListeners(null);
        }
    }
    
    /**
     * 注册监听蓝牙状态
     */
    public final void register() {
        // Registers at most once per instance; a failed registration is tried again on the next
        // call. The connection-state action is added only from Honeycomb on.
        if (!registered) {
        	IntentFilter intentfilter = new IntentFilter();
        	//蓝牙状态改变
        	intentfilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        	//连接状态改变
        	if(AppSettings.getSdkVersion() >= android.os.Build.VERSION_CODES.HONEYCOMB){
                intentfilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
            }
            
            try{
            	context.registerReceiver(receiver,intentfilter);
            	registered = true;
            }catch (Exception e) {
            	e.printStackTrace();
			}
        }
    }

    /**
     * The adapter must be non-null. The adjusting flag is set first so the ON broadcast caused by
     * enable() is forwarded instead of dropped. Only OFF and TURNING_OFF lead to enable();
     * TURNING_ON and ON need nothing. Example: in TURNING_OFF, isEnabled must be false or the
     * assertion throws, and then enable() is called.
     */
    public final void enableBluetooth(BluetoothAdapter adapter) {
    	//标记正在切换蓝牙状态
        receiver.startAdjusting();

        int state = adapter.getState();
        switch (state) {
			case BluetoothAdapter.STATE_OFF:
			case BluetoothAdapter.STATE_TURNING_OFF:
				assertFalse(adapter.isEnabled());

				// 打开蓝牙
				adapter.enable();
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				assertFalse(adapter.isEnabled());
				break;
			case BluetoothAdapter.STATE_ON:
				assertTrue(adapter.isEnabled());
				break;
			// Any value outside the four adapter states throws through fail.
			default:
				fail("enable() invalid state: state=" + state);
			break;
		}
	}
 
    /**
     * registered is cleared even if unregisterReceiver throws, so a later register call registers
     * again.
     */
    public final void unregister() {
        if (true == registered) {
        	try{
        		context.unregisterReceiver(receiver);
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
            registered = false;
        }
    }

    /**
     * Mirrors enableBluetooth: the flag lets the TURNING_OFF broadcast caused by disable()
     * through, and only TURNING_ON and ON lead to disable().
     */
    public final void disableBluetooth(BluetoothAdapter adapter) {
    	//标记正在切换蓝牙状态
        receiver.startAdjusting();

        int state = adapter.getState();
        switch (state) {
			case BluetoothAdapter.STATE_OFF:
				// 为false
				assertFalse(adapter.isEnabled());
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				// 为false
				assertFalse(adapter.isEnabled());
				// 关闭蓝牙
				adapter.disable();
				break;
			case BluetoothAdapter.STATE_ON:
				// 为true
				assertTrue(adapter.isEnabled());
				//关闭蓝牙
				adapter.disable();
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				assertFalse(adapter.isEnabled());
				break;
			default:
				fail("disable() invalid state: state=" + state);
			break;
		}
	}

    /**
     * adjusting is set by startAdjusting and cleared by the first ON or TURNING_OFF broadcast that
     * passes; OFF and TURNING_ON broadcasts are always forwarded and leave it unchanged.
     */
    private class BluetoothReceiver extends BroadcastReceiver {
    	private boolean adjusting;
    	
    	private BluetoothReceiver() {
    		super();
		}
    	
    	 @Override
         public final void onReceive(Context context, Intent intent) {
        	 String action = intent.getAction();
        	 // -1 means no state has been read yet, and it is also the default used when the extra
        	 // is absent.
        	 int state = -1;
             if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
            	 state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
            	//蓝牙已开启或正在关闭
                 if (BluetoothAdapter.STATE_ON == state || BluetoothAdapter.STATE_TURNING_OFF == state) {
                	//未在切换蓝牙状态时忽略
         			if (!adjusting) {
         				// An ON or TURNING_OFF broadcast with no enable or disable call before it
         				// from this tracker is dropped here.
         				return;
         			}
         	        // Cleared on the first ON or TURNING_OFF that passes, so each enable or
         	        // disable call lets one such broadcast through.
         	        adjusting = false;        
                 }
             }
             // state is still -1 for the connection-state action, or when STATE_CHANGED lacked its
             // extra. The connection extra is then mapped to adapter states, and an absent or
             // unlisted value drops the broadcast.
             if(state == -1){
            	 switch (intent.getIntExtra("com.htc.intent.extra.CONNECTION_STATE", -1)) {
            	 case BluetoothAdapter.STATE_DISCONNECTED:  //蓝牙断开
                     state = BluetoothAdapter.STATE_OFF;
                     break;
                 case 0x1: //蓝牙连接上
                 case 0x3: //蓝牙可通信状态
                     state = BluetoothAdapter.STATE_ON;
                     break;
                 case 0x2: // 蓝牙连接中
                     state = BluetoothAdapter.STATE_TURNING_ON;
                     break;
                 case 0x4: //蓝牙断开中
                     state = BluetoothAdapter.STATE_TURNING_OFF;
                     break;
                 default:
                     return;
                 }
            	
             }
        	 
             // Receivers registered without a handler run on the main thread, so listeners get
             // this call there and may update views.
             notifyListeners(state);
         }

		/**
		 * 标记正在切换蓝牙状态
		 */
		protected final void startAdjusting(){
        	adjusting = true;
        }	
    
		
    }
    
    
    
}
