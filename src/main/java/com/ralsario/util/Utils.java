/*
 * Static helpers used across the app: file download and on-disk logging, launcher shortcut
 * detection, device and screen details stored into the Globals singleton, text cutting and
 * formatting, dp/px conversion, keyboard hiding and a loading dialog. Immersive mode depends on
 * setOnSystemUiVisibilityChangeListener storing the decor view in the static mDecorView before
 * setImmersion can use it. Every immersion method checks isImmersion first. The only other shared
 * state is the logging switch.
 */
package com.ralsario.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.models.utils.Globals;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Gates writeLog; while false, writeLog returns at once and writes nothing.
	 */
	private static boolean isWiteLogToSdcard = false;
	public static int ver = Build.VERSION.SDK_INT; 
	
	
	/**
	 * Copies the resource at the URL in PATH_DIR to filePath/fileName, creating the directory when
	 * missing and overwriting any existing file; a null or empty URL does nothing. Both streams
	 * are closed in nested finally blocks even when a read or write throws.
	 */
	public static void downLoad(String PATH_DIR, String filePath,
			String fileName) throws MalformedURLException, IOException {
		if (!TextUtils.isEmpty(PATH_DIR)) {
			URL url = new URL(PATH_DIR);// 根据URL路径，建立一个URL对象
			URLConnection conn = url.openConnection();// 获取URLConnection对象
			conn.connect();
			InputStream is = new BufferedInputStream(conn.getURL().openStream());// 获取一个输入流
			try {
				// 对应你自己的路径
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File pathFile = new File(filePath, fileName);
				FileOutputStream fileOutputStream = new FileOutputStream(pathFile);
				try {
					byte[] bytes = new byte[1204];
					int len = 0;
					// Copies in 1204-byte chunks, logging once per chunk.
					while ((len = is.read(bytes)) != -1) {
						Log.e("afei", "download advertisement--------> ");
						fileOutputStream.write(bytes, 0, len);
					}
				} finally {
					fileOutputStream.close();
				}
			} finally {
				is.close();
			}
		}

	}

	/**
	 * Looks for a provider whose read permission names the launcher READ_SETTINGS permission, then
	 * queries its favorites table for rows titled with this app's name. Returns true when a row
	 * matches, when no such provider exists or when the query throws; returns false when the query
	 * gives no rows or a null cursor.
	 */
	public static boolean hasHomeShortCut(Context ctx) {
		boolean isInstallShortcut = true;
		String uriStr = null;
		ProviderInfo provider = null;
		List<PackageInfo> lPackage = null;
		lPackage = ctx.getPackageManager().getInstalledPackages(
				PackageManager.GET_PROVIDERS);
		// 找launcher的provider
		Cursor cur = null;
		if (lPackage != null) {
			for (PackageInfo pack : lPackage) {
				// loop provider for the READ_SETTINGS permission;
				// the provider should be the corresponding launcher.
				ProviderInfo[] pro = pack.providers;
				if (pro != null) {
					for (ProviderInfo info : pro) {
						if (info == null || info.readPermission == null)
							continue;
						if (info.readPermission
								.contains("com.android.launcher.permission.READ_SETTINGS")) {
							provider = info;
							// This break leaves only the inner loop, so a matching provider in a
							// later package replaces one found earlier.
							break;
						}
					}
				}
			}
		}

		// 如果还没拿到launcher的settings的contentProvider，则认为已有快捷方式。
		if (provider == null) {
			return true;
		}

		// 如果已拿到，尝试获取快捷方式
		String KEY_DATA = "iconResource";
		String KEY_TITLE = "title";

		try {
			// 尝试获取带有title的快捷方式cursor
			StringBuilder allAuthoritiesBuilder = new StringBuilder();
			allAuthoritiesBuilder.append("content://")
					.append(provider.authority).append("/")
					.append("favorites?notify=true");
			uriStr = allAuthoritiesBuilder.toString();

			ContentResolver cr = ctx.getContentResolver();
			cur = cr.query(Uri.parse(uriStr), new String[] { KEY_TITLE,
					KEY_DATA }, KEY_TITLE + "=?",
					new String[] { ctx.getString(R.string.app_name) }, null);
			if (cur != null && cur.getCount() > 0) {
				// 有快捷方式。
				isInstallShortcut = true;
			} else {
				isInstallShortcut = false;
			}
		} catch (Exception e) {
			// 出现异常，认为有快捷方式
			isInstallShortcut = true;
		} finally {
			// Closes the cursor on every path, including after an exception in the query.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return isInstallShortcut;
	}

	/**
	 * Appends the current Date followed by the message as one line to ralsario111.txt in the
	 * external storage root, only when the switch is on and storage is mounted; an IOException is
	 * printed, not thrown.
	 */
	public static void writeLog(String logArray) {
		if (!isWiteLogToSdcard)
			return;
		try {
			File parent = null;
			String stage = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(stage)) {
				parent = Environment.getExternalStorageDirectory();
			}
			if (parent != null) {
				File mLogFile = new File(parent, "ralsario111.txt");
				PrintStream logStream = new PrintStream(
						new FileOutputStream(mLogFile, true), true);
				Date current = new Date();
				logStream.print(current + logArray);
				logStream.print("\n");
				logStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the Globals singleton with the app version name, manufacturer, model, OS release,
	 * Wi-Fi MAC, device id and screen size. The location lookup starts first, and only when
	 * Globals says GPS has not been started. Throws NameNotFoundException if the package lookup
	 * fails.
	 */
	public static void initSomeThing(Activity act)
			throws PackageManager.NameNotFoundException {
		Log.d("afei1", "is_star_gps--->" + Globals.instance().isStarGPS);
		
		if (!Globals.instance().isStarGPS) {
			// 初始化之前，首先要获取位置信息
			MapUtil.getAddress(RalsarioApplication.getInstance());
		}
		Globals.instance().currentVersion = act.getPackageManager()
				.getPackageInfo(act.getPackageName(), 0).versionName;
		
		
		Globals.instance().manufacturer = android.os.Build.MANUFACTURER;// 当前手机制造商
		Globals.instance().model = android.os.Build.MODEL;
		Globals.instance().os_version = android.os.Build.VERSION.RELEASE;// 操作系统版本号
		WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Globals.instance().mac = info.getMacAddress();
		TelephonyManager telphonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		Globals.instance().imei = telphonyManager.getDeviceId();
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Globals.instance().w = dm.widthPixels;
		Globals.instance().h = dm.heightPixels;
		// Width and height joined by an underscore, so a 1080 by 1920 screen gives "1080_1920".
		Globals.instance().resolution = dm.widthPixels+"_"+dm.heightPixels;
	}

	/**
	 * 实现文本截取， 若是汉字，计算为2个字符,若是字母，数字，符合则算一个字符
	 */
	public static String SplitString(String text, int length) {
		if (text == null)
			return "";
		// Each character passing isChinese adds 2 to the count and any other adds 1; copying stops
		// before the first character that takes the count past length*2. For length 2 and "ab中文":
		// a=1, b=2, 中=4, 文=6 > 4, so the result is "ab中". A null text gives "".
		int currentCount = 0;
		String reStr = "";
		char[] tempChar = text.toCharArray();
		for (int i = 0; i < tempChar.length; i++) {
			if((isChinese(tempChar[i]))){
				currentCount+=2;
			}else{
				currentCount+=1;
			}
			if(currentCount>(length*2)){
				break;
			}
			reStr += tempChar[i];
		}
		
		return reStr;
	}

	private static boolean isChinese(char a) {
		int v = (int) a;
		// Accepts code points 19968 to 40959 (0x4E00 to 0x9FFF) inclusive; anything else counts as
		// one unit in SplitString.
		return (v >= 19968 && v <= 40959);
	}
	
	public static boolean isChenjinOpen(Context context){
		// Reads a boolean stored under the same name as the preferences file; false when it was
		// never written.
		SharedPreferences sp = context.getSharedPreferences("ralsario_chenjin", 100);
		return sp.getBoolean("ralsario_chenjin", false);
	}

	
	
	// 城市映射串中每个十六进制字符保存4个城市的标志位，从末尾开始计数
	public static int getCityV(String map,String cityId){
		// cityId is 1-based: city n uses hex character (n-1)/4 counted from the end of map and bit
		// (n-1)%4 within it. For map "3A" and cityId "6": index 5, charIndex 1, bitIndex 1,
		// character "3" = 0011, shifted right once and masked gives 1. A city beyond the map's
		// length gives 0; a non-numeric cityId or non-hex character throws NumberFormatException.
		int index = Integer.valueOf(cityId)-1;
		int charIndex = index/4;
		int bitIndex = index%4;
		int value=0;
		if(charIndex<map.length()){
			int hexValue = Integer.parseInt(map.substring(map.length()-charIndex-1, map.length()-charIndex), 16);
			value=(hexValue&0xf)>>bitIndex&1;
		}
		return value;
	}
	
	//以下为沉浸式代码
	public static final int Immersionstate = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	/**
	 * Clearing all flags back to visible shows the system bars again.
	 */
	public static final int UnImmersionstate = View.SYSTEM_UI_FLAG_VISIBLE;
	@SuppressLint("NewApi")
	public static void setImmersion(){
		// Uses the decor view stored by setOnSystemUiVisibilityChangeListener, so that method must
		// run first; the saved preference picks between hiding the bars and showing them.
		if(isImmersion()){
			boolean isOpenChenjin = isChenjinOpen(RalsarioApplication.getInstance());
			if(isOpenChenjin  ){
				mDecorView.setSystemUiVisibility(Immersionstate);
			}else{
				mDecorView.setSystemUiVisibility(UnImmersionstate);
			}
		}
	}
	
	public static void setAgImmersion(Activity activity){
		if(isImmersion()){
			// Expects a focused view in the window, since its token is used to hide the keyboard.
			View v = activity.getWindow().getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			try {
				// Blocks the calling thread for 100 ms after hiding the keyboard, before immersion
				// is applied again.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Utils.setImmersion();
		}
	}
	
	
	/**
	 * Set only by setOnSystemUiVisibilityChangeListener and read by every later setImmersion call.
	 */
	public static  View mDecorView = null;
	@SuppressLint("NewApi")
	public static void setOnSystemUiVisibilityChangeListener(View mDecorView){
		if(isImmersion()){
			Utils.mDecorView = mDecorView;
			// Reapplies the saved immersion choice whenever the system changes bar visibility.
			Utils.mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					Utils.setImmersion();
				}
			});
		}
	}
	
	
	
	
	/**
	 * Each immersion method returns without acting while this gives false.
	 */
	public static boolean isImmersion(){
		return false;
	}
	
	/**
	 * 得到加载圈Dialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		  
		// 首先得到整个View   
		View view= LayoutInflater.from(context).inflate(R.layout.ralsario_progress_dialog_layout, null);
		// 获取整个布局   
		LinearLayout layout =  (LinearLayout)view.findViewById(R.id.dialog_view);
		// 页面中的ImageView   
		ImageView spaceshipImage = (ImageView) view.findViewById(R.id.img);
		// 显示文本   
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);

		// 加载动画   
		Animation operatingAnim = AnimationUtils.loadAnimation(
				RalsarioApplication.getInstance(), R.anim.tip_progress);
		// 使用ImageView显示动画   
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the animation's rate constant instead of easing in and out.
		operatingAnim.setInterpolator(lin);
		spaceshipImage.startAnimation(operatingAnim);
		tipTextView.setText(msg);// 设置加载信息   
		// 创建自定义样式的Dialog  
		Dialog loadingDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		loadingDialog.setCancelable(false);// 不可以用"返回键"取消   
				// The dialog is returned unshown and cannot be closed with the back key; the
				// caller shows and dismisses it.
				loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局   
		return loadingDialog;

	}
	
	
	/**
	 * 保留两位小数，小数部分为00时只保留整数部分
	 */
	public  static String decimalFormat(  float value) {  
        
        // The pattern always gives two decimals, so 3.5 becomes "3.50" and 3.0 becomes "3.00"; the
        // split then drops a "00" fraction, turning "3.00" into "3".
        DecimalFormat df = new DecimalFormat("######0.00");  
        String v =  String.valueOf(df.format(value)); 
        
         // The separator comes from the format's locale symbols and is quoted because '.' is a
         // regex metacharacter.
         String temp[]= v.split(Pattern.quote(String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator())));
         
         if(temp.length > 1 && temp[1].equals("00") ){
        	 v=temp[0];
         }
         
         return v;
    }  
	
	/**根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest for positive values: 3 dp at density 1.5
		// is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
		
	/** 根据手机的分辨率从px(像素)的单位 转成为 dp*/
	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding: 45 px at density 3.0 is 15.0, plus 0.5 truncates to 15.
		return (int) (pxValue / scale + 0.5f);
	}


	/**
	 * 判断字符串是否等于null或长度小于等于0
	 */
	public static boolean isEmpty(String target) {
		// Whitespace-only strings count as non-empty here.
		return target != null && target.length() > 0 ? false : true;
	}
	
	
	/**
	 * 去掉空格
	 * @param input  字符串
	 */
	public static String trimAll( String input ){
		if( isEmpty( input )){
			return "";
		}
		// Removes only the ASCII space character; tabs and newlines stay.
		return input.replaceAll( " ", "" );
	}
	
	public static void closeKeyBoard( Context context ){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The context must be an Activity or the cast fails; hiding is skipped when the input
		// method is inactive or nothing has focus.
		if ( imm.isActive() && ((Activity)context).getCurrentFocus() != null && ((Activity)context).getCurrentFocus().getWindowToken() != null ) 
		{ 
			imm.hideSoftInputFromWindow( ((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}  	
	}
	
	
	public static String inputStreamToString(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}

		// Decodes the collected bytes with the platform default charset; the input stream is left
		// open.
		return out.toString();
	}
}
