/*
 * Holds app-wide state in static fields, fixed account and endpoint values, and helpers that read
 * device details or store account strings. The selected car series and its new-selection flag are
 * static, so a value set through one instance is seen through every other instance. Token, token
 * secret and screen name live in the private "data" preferences file instead of memory, so each
 * getter reads back what the matching setter committed, or null if nothing was ever stored.
 */
package com.meldebex.backImage.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 该类是保存全局变量
 * 
 */
public class publicdata {

	/**
	 * 选择车型ov
	 */
	static CarSeriesOV selectSeriesOV;
	
	/**
	 * 是否选择新的车系
	 */
	static boolean newSelectSeries = false;
	
	
	
	/**
	 * Writes a static field through this, so the flag is shared by all instances rather than kept
	 * per object.
	 */
	public void setNewSelectSeries(boolean newSelectSeries) {
		this.newSelectSeries = newSelectSeries;
	}

	public boolean getNewSelectSeries() {
		return newSelectSeries;
	}

	/**
	 * Also static: the chosen series outlives the object it was set on and is replaced by the next
	 * call on any instance.
	 */
	public void setSelectSeriesOV(CarSeriesOV selectSeriesOV) {
		this.selectSeriesOV = selectSeriesOV;
	}

	public CarSeriesOV getSelectSeriesOV() {

		return selectSeriesOV;
	}

	static final String password = "YOUR_PASSWORD";// 密码

	static final String userName = "wallpager.autopaper.example";// 用户名

	public static String getUsername() {

		return userName;
	}

	public static String getPassword() {

		return password;
	}

	// 取log
	static final String LogoUrl = "http://api.autopaper.example/wallpaper/interface.php?act=logo";

	public static String getLogourl() {
		return LogoUrl;
	}

	/**
	 * CAR and MODEL reuse the values 0 and 1 of ERRORWEIBO and NEWWEIBO, so a bare int does not
	 * say which group it came from.
	 */
	final public static int CAR = 0;

	final public static int MODEL = 1;

	final public static int ERRORWEIBO = 0;

	final public static int NEWWEIBO = 1;

	final public static int LOGINWEIBO = 2;

	public static String imgUrl;// 当前图片URL

	public static Bitmap showBitmap = null;

	/**
	 * All account values live in the "data" preferences file, opened in private mode. commit()
	 * writes synchronously before returning.
	 */
	public static void setToken(Context context, String Token) {

		SharedPreferences sharedMember = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharedMember.edit();
		sharedata.putString("Token", Token);
		sharedata.commit();
	}

	/**
	 * On commit, Editor.clear() is applied before the puts whatever the call order, so the file
	 * ends with only these three keys, each an empty string, and all other keys removed; the
	 * getters then return "" rather than null.
	 */
	public static void clearTokenAndTokensecret(Context context) {
		SharedPreferences sharedMember = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharedMember.edit();
		sharedata.putString("Token", "");
		sharedata.putString("Tokensecret", "");
		sharedata.putString("ScreenName", "");
		sharedata.clear();
		sharedata.commit();
	}

	public static void setTokensecret(Context context, String Tokensecret) {
		SharedPreferences sharedMember = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharedMember.edit();
		sharedata.putString("Tokensecret", Tokensecret);
		sharedata.commit();
	}

	public static void setScreenName(Context context, String ScreenName) {
		SharedPreferences sharedMember = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharedMember.edit();
		sharedata.putString("ScreenName", ScreenName);
		sharedata.commit();
	}

	public static String getToken(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		String Token = sharedPreferences.getString("Token", null);
		return Token;
	}

	public static String getTokensecret(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		String Tokensecret = sharedPreferences.getString("Tokensecret", null);
		return Tokensecret;
	}

	public static String getScreenName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		String ScreenName = sharedPreferences.getString("ScreenName", null);
		return ScreenName;
	}

	public static String selectCarimageName;

	/**
	 * 获得手机IMEI
	 * 
	 * @param c
	 * @return IMEI，取不到时为序列号
	 */
	public String getIMEI(Context c) {
		TelephonyManager telephonyManager = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();
		// Falls back to the ro.serialno system property, read by reflection; the context passed to
		// invoke is ignored because get is static, "unknown" comes back when the property is
		// missing, and if the call throws, the exception is swallowed and null is returned.
		if (null == IMEI) {
			// 尝试使用其他方式获取
			try {
				Class<?> c1 = Class.forName("android.os.SystemProperties");
				Method get = c1.getMethod("get", String.class, String.class);
				String serialnum = (String) (get.invoke(c, "ro.serialno",
						"unknown"));
				IMEI = serialnum;
			} catch (Exception e) {
			}
		}
		return IMEI;
	}

	// 获得手机型号
	public String getDevicemodel() {
		String modelStr = Build.MODEL;
		return modelStr;
	}

	// 获得系统版本
	public String getVersion_release() {
		String version_release = Build.VERSION.RELEASE;
		// Prefixes the release string, so release 4.4 gives "android 4.4".
		return "android " + version_release;
	}

	/**
	 * 获得下载来源
	 */
	public String getFromDown() {
		// A constant; the probe service appends it after cf= in every event URL.
		String FromDown = "autopaper.example";
		return FromDown;
	}

}
