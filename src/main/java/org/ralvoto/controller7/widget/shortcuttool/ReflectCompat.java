/*
 * Looks up hidden or version-dependent platform members through reflection and wraps calls to
 * them. initReflection fills the static Field and Method caches, and the public helpers then call
 * a cached member. When the member was not found or the call throws one of the caught exceptions,
 * the helpers fall back to a default value. initReflection must run before the helpers, or they
 * see null members and return those defaults. After Froyo, members are fetched by exact signature;
 * otherwise findMethod scans the declared methods by name and parameter types.
 */
package org.ralvoto.controller7.widget.shortcuttool;

import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectCompat {
	/**
	 * Every cache stays null until initReflection finds its member; a member that is not found
	 * stays null, and the helpers treat that as a failure.
	 */
	private static Method globalSearchActivityMethod = null;
	private static Method getGlobalIntMethod = null;
	private static Class settingsGlobalClass = null;
	private static Field paddingTopField;
	private static Field paddingLeftField;
	private static Field scrollXField;

	private static Field scrollYField;

	private static Method setMobileDataMethod;

	private static Method getMobileDataMethod;

	private static Method bindAppWidgetMethod;

	private static Field paddingRightField;

	private static Field wifiApStateField;

	private static Field wifiApStateFieldAlt;

	/**
	 * Returns the first method declared on clas itself (inherited ones are not searched) whose
	 * name matches and whose parameter types equal methodParams exactly, or null. Types are
	 * compared with equals, not assignability. Example: asking for setMobileDataEnabled with
	 * boolean.class matches a method taking the primitive boolean but not one taking Boolean.
	 */
	private static final Method findMethod(final Class clas, final String methodName,
			final Class... methodParams){

		final Method[] methodArray = clas.getDeclaredMethods();
		Method matchedMethod = null;
		if (methodArray == null) {
			return matchedMethod;
		}
		// 需要证实的参数个数 n
		final int needProveParamNumber = methodParams.length;
		for (final Method method : methodArray) {
			if (method == null) {
				continue;
			}
			final String methodName2 = method.getName();
			if (!methodName2.equals(methodName)) {
				continue;
			}
			final Class[] parameterTypes = method.getParameterTypes();
			// With no types requested, only a method with no parameters matches, so overloads that
			// take arguments are skipped.
			if (needProveParamNumber == 0) {
				// 如果是 n == 0
				if (parameterTypes == null || parameterTypes.length == 0) {
					matchedMethod = method;
					break;
				}
			} else {
				// n != 0
				if (parameterTypes.length != needProveParamNumber) {
					continue;// 如果参数数目不一致
				}
				// 逐个查看是否是同一个类型
				boolean matches = true;
				for (int i = 0; i < needProveParamNumber; i++) {
					Class class1 = parameterTypes[i];
					Class class2 = methodParams[i];
					if (!class1.equals(class2)) {
						matches = false;
						break;// 只要有一个不一致，就不是同一种方法
					}
				}
				if (matches) {
					matchedMethod = method;
					break;
				}
			}
		}
		return matchedMethod;
	}

	public static void initReflection() {

		// These five lookups share one try, so a failure leaves the fields after it in this block
		// unset.
		try {
			scrollXField = View.class.getDeclaredField("mScrollX");
			scrollXField.setAccessible(true);
			scrollYField = View.class.getDeclaredField("mScrollY");
			scrollYField.setAccessible(true);
			paddingTopField = View.class.getDeclaredField("mPaddingTop");
			paddingTopField.setAccessible(true);
			paddingRightField = View.class.getDeclaredField("mPaddingRight");
			paddingRightField.setAccessible(true);
			paddingLeftField = View.class.getDeclaredField("mPaddingLeft");
			paddingLeftField.setAccessible(true);
		} catch (final Exception ignored) {
		}

		try {

			wifiApStateFieldAlt = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
			wifiApStateFieldAlt.setAccessible(true);

			wifiApStateField = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
			wifiApStateField.setAccessible(true);

		} catch (final Exception ignored) {
		}
		if (Build.VERSION_CODES.FROYO < Build.VERSION.SDK_INT) {
			try {
				// Each lookup has its own try, so one missing method does not stop the others from
				// being cached.
				setMobileDataMethod = ConnectivityManager.class.getDeclaredMethod(
						"setMobileDataEnabled", boolean.class);
			} catch (final NoSuchMethodException e) {
			}
			try {
				getMobileDataMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			} catch (final NoSuchMethodException e) {
			}
			
			try {
				bindAppWidgetMethod = AppWidgetManager.class.getDeclaredMethod(
						"bindAppWidgetId", int.class,
						ComponentName.class);
			} catch (final NoSuchMethodException e) {
			}
			
			try {
				globalSearchActivityMethod = SearchManager.class.getDeclaredMethod("getGlobalSearchActivity");
			} catch (final NoSuchMethodException e) {
			}
			

		} else {
			setMobileDataMethod = findMethod(ConnectivityManager.class,
					"setMobileDataEnabled", boolean.class);
			getMobileDataMethod = findMethod(ConnectivityManager.class,
					"getMobileDataEnabled");
			bindAppWidgetMethod = findMethod(AppWidgetManager.class,
					"bindAppWidgetId", int.class,
					ComponentName.class);
			globalSearchActivityMethod = 
					findMethod(SearchManager.class, "getGlobalSearchActivity");
		}
		// Settings.Global only exists from API 17, so it is loaded by name. The null check skips
		// the lookup on later initReflection calls once getInt has been found.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && 
				getGlobalIntMethod == null){
			try {
				settingsGlobalClass = Class.forName("android.provider.Settings$Global");
				getGlobalIntMethod = settingsGlobalClass.getDeclaredMethod("getInt", 
					ContentResolver.class, String.class, int.class);
			} catch (Exception e) {}		
		}
	}

	/**
	 * Does nothing when the setter was not found or the call fails; the caller is not told which
	 * of these happened.
	 */
	public static final void setMobileData(
			final ConnectivityManager connectivityManager, final boolean enable) {
		
		try {
			setMobileDataMethod.invoke(connectivityManager, enable);
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (final NullPointerException e) {
		} catch (IllegalArgumentException e) {
		}

	}
	/**
	 * Below API 17 this returns false without reading anything; SwitchbarLayout reads
	 * Settings.System itself in that case. getInt is static, so the receiver passed to invoke is
	 * ignored. Example: a stored 1 gives true, while a missing key falls back to 0 and gives
	 * false.
	 */
	public static final boolean isAirplaneModeOn(final ContentResolver  contentResolver){
		int airplaneModeOn = 0;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			try {
				airplaneModeOn = (Integer) getGlobalIntMethod.invoke(settingsGlobalClass, 
						contentResolver, "airplane_mode_on", 0);
			} catch (Exception e) {
				Log.i("ReflectClass", "getAirPlaneMode " + e.toString());
			} 		
		}
		return (airplaneModeOn != 0);

	}
	/**
	 * Returns false when the getter is missing or fails, so callers cannot tell an unknown state
	 * from data being off.
	 */
	public static final boolean isMobileDataEnabled(
			final ConnectivityManager connectivityManager) {

		boolean enable = false;
		try {
			enable = (Boolean) getMobileDataMethod.invoke(connectivityManager);
		} catch (final IllegalAccessException e) {
		} catch (final InvocationTargetException e) {
		} catch (final NullPointerException e) {
		} catch (final IllegalArgumentException e) {
		}
		return enable;
	}

	/**
	 * The field is static, so getInt is given a null target. 2 is returned when the field was not
	 * cached or could not be read.
	 */
	public static final int getWifiApState() {
		int apState = 2;
		try {
			apState = wifiApStateField.getInt(null);
		} catch (final IllegalAccessException e) {
		} catch (final NullPointerException e) {
		} catch (final IllegalArgumentException e) {
		}
		return apState;
	}

}
