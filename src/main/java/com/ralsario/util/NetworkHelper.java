/*
 * Tracks the device's active network in a process-wide singleton and can bring up the mobile MMS
 * network feature on demand. After getInstance, init(context) stores the context and copies the
 * current ConnectivityManager state into mIsConnected, mNetworkType and mMobileExtraName. It also
 * registers NetworkReceiver, so each connectivity broadcast refreshes those fields, wakes threads
 * blocked in waitNetworkReady and calls the registered listeners; unInit unregisters it.
 * openDataNetworkMMS and closeDataNetworkMMS share the volatile mIsMmsConnected flag with a
 * second, temporary receiver. The static helpers build HTTP connections that go through the cmwap
 * proxy when that network is active, and query the application's active network.
 */
package com.ralsario.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsario.RalsarioApplication;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;

public final class NetworkHelper {
	/**
	 * Proxy host, used both for the route request in bindNetworkMMS and as the target host when
	 * getHttpURLConnection rewrites URLs on cmwap.
	 */
	private static final String CMWAP_PROXY_SERVER = "10.0.0.172";
	private static NetworkHelper sInstance = null;
	
	public interface NetworkChangedListener {
		void onNetworkConnected();
	}
	
	private boolean mIsConnected = false;
	/**
	 * -1 means there is no active network; otherwise this holds a ConnectivityManager TYPE_ value.
	 */
	private int mNetworkType = -1;
	/**
	 * Extra info of the active network, kept as "" rather than null so the equalsIgnoreCase checks
	 * below never dereference null.
	 */
	private String mMobileExtraName = "";
	private NetworkReceiver mNetworkReceiver;
	private ArrayList<NetworkChangedListener> mChangedListeners = new ArrayList<NetworkChangedListener>();
	private Context mContext;
	
	/**
	 * Set by MmsNetworkReceiver on the broadcast thread and polled by the loop in
	 * openDataNetworkMMS; volatile makes that write visible to the polling thread.
	 */
	private volatile boolean mIsMmsConnected;
	private MmsNetworkReceiver mMmsReceiver;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the instance has no
	 * context until init is called.
	 */
	public static synchronized NetworkHelper getInstance() {
		if (null == sInstance) {
			sInstance = new NetworkHelper();
		}
		return sInstance;
	}
	
	private NetworkHelper() {
		initNetworkParams();
	}
	
	/**
	 * Must run before any method that uses mContext, such as the MMS methods and the monitors. The
	 * state fields are loaded here at once, so queries are valid before the first broadcast
	 * arrives.
	 */
	public void init(Context context) {
		mContext = context;
		updateNetworkInfo();
		startNetworkMonitor();
	}
	
	public void unInit() {
		stopNetworkMonitor();
	}
	
	/**
	 * Reads the MMS feature name and the APN result codes from the internal telephony Phone class
	 * by reflection. If any lookup fails, the feature name falls back to "enableMMS", and codes
	 * not yet assigned keep the SDKParams defaults 0 to 3.
	 */
	private void initNetworkParams() {
		try {
			String strClassPath = "com.android.internal.telephony.Phone";
			Class<?> classAppInfo = Class.forName(strClassPath);

			SDKParams.FEATURE_ENABLE_MMS = (String) classAppInfo
					.getField("FEATURE_ENABLE_MMS").get(null);
			SDKParams.APN_ALREADY_ACTIVE = (Integer) classAppInfo.getField(
					"APN_ALREADY_ACTIVE").getInt(null);
			SDKParams.APN_REQUEST_STARTED = (Integer) classAppInfo.getField(
					"APN_REQUEST_STARTED").getInt(null);
			SDKParams.APN_TYPE_NOT_AVAILABLE = (Integer) classAppInfo.getField(
					"APN_TYPE_NOT_AVAILABLE").getInt(null);
			SDKParams.APN_REQUEST_FAILED = (Integer) classAppInfo.getField(
					"APN_REQUEST_FAILED").getInt(null);

		} catch (Exception ex) {
			SDKParams.FEATURE_ENABLE_MMS = "enableMMS";
		}	
	}
	
	// add listener
	public synchronized void setNetworkChangedListener(NetworkChangedListener listener) {
		// Null and duplicates are ignored, so each listener is called at most once per
		// notification.
		if ((null != listener) && !(mChangedListeners.contains(listener))) {
			mChangedListeners.add(listener);
		}
	}
	
	// remove listener
	public synchronized void removeNetworkChangedListener(NetworkChangedListener listener) {
		if ((null != listener) && mChangedListeners.contains(listener)) {
			mChangedListeners.remove(listener);
		}
	}
	
	/**
	 * These getters and the is...Connected checks read the cached fields, so they reflect the last
	 * init or broadcast rather than a fresh query.
	 */
	public boolean isConnected() {
		return mIsConnected;
	}
	
	public int getNetworkType() {
		return mNetworkType;
	}
	
	public String getMobileExtraName() {
		return mMobileExtraName;
	}
	
	// check is connected with mms
	public boolean isMmsConnected() {
		return mIsConnected && (mNetworkType == ConnectivityManager.TYPE_MOBILE_MMS);
	}
	
	// check is connected with cmnet
	public boolean isCmnetConnected() {
		// The cmnet, cmwap and cmmail checks all require a TYPE_MOBILE network and compare the
		// extra info ignoring case.
		return mIsConnected && (mNetworkType == ConnectivityManager.TYPE_MOBILE) && (mMobileExtraName.equalsIgnoreCase("cmnet"));
	}
	
	// check is connected with cmwap
	public boolean isCmwapConnected() {
		return mIsConnected && (mNetworkType == ConnectivityManager.TYPE_MOBILE) && (mMobileExtraName.equalsIgnoreCase("cmwap"));
	}
	
	// check is connected with cmmail 
	public boolean isCmmailConnected() {
		return mIsConnected && (mNetworkType == ConnectivityManager.TYPE_MOBILE) && (mMobileExtraName.equalsIgnoreCase("cmmail"));
	}

	// check is connect with gprs mobile network
	public boolean isGprsConnected() {
		return mIsConnected && (mNetworkType == ConnectivityManager.TYPE_MOBILE);
	}
	
	// check is connect with wifi
	public boolean isWifiConnected() {
		return mIsConnected && (mNetworkType == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * Without an active network, the fields reset to disconnected, -1 and "".
	 */
	private void updateNetworkInfo() {
		ConnectivityManager cManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();

		if (info != null) {
			mIsConnected = info.isConnected();
			mNetworkType = info.getType();
			mMobileExtraName = info.getExtraInfo();
			if (null == mMobileExtraName) {
				mMobileExtraName = "";
			}
		} else {
			mIsConnected = false;
			mNetworkType = -1;
			mMobileExtraName = "";
		}
	}
	
	/**
	 * Returns true at once if MMS or cmwap is already up. Otherwise it requests the MMS feature on
	 * the mobile network. A result of already active succeeds immediately. A result of request
	 * started polls mIsMmsConnected every 500 ms up to 60 times, about 30 seconds, and releases
	 * the feature on timeout. Any other result code fails. On success it also requests a route to
	 * the proxy host and releases the feature if that fails. The calling thread blocks while
	 * polling.
	 */
	public boolean openDataNetworkMMS() {
		boolean bRet = false;

		if (isMmsConnected() || isCmwapConnected()) {
			bRet = true;
		} else {
			// Registering before the request, and clearing the flag here, means a connect
			// broadcast sent right after the request is not missed and a true left over from an
			// earlier session is not read.
			startMmsNetworkMonitor();

			ConnectivityManager cManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			int iRet = cManager.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE,
					SDKParams.FEATURE_ENABLE_MMS);
			if (iRet == SDKParams.APN_ALREADY_ACTIVE) {
				bRet = true;
				mIsMmsConnected = true;
			} else if (iRet == SDKParams.APN_REQUEST_STARTED) {
				for (int i = 0; i < 60; i++) {
					if (mIsMmsConnected) {
						bRet = true;
						break;
					}
					sleep(500);
				}
				if (!bRet) {
					cManager.stopUsingNetworkFeature(
							ConnectivityManager.TYPE_MOBILE,
							SDKParams.FEATURE_ENABLE_MMS);
				}
			}

			// The temporary receiver is removed on every path once the outcome is known.
			stopMmsNetworkMonitor();

			if (bRet) {
				bRet = bindNetworkMMS(CMWAP_PROXY_SERVER);

				if (!bRet) {
					closeDataNetworkMMS();
				}

			}
		}
		return bRet;
	}

	/**
	 * Releases the feature only when the flag shows this helper holds it, and returns true in
	 * every case.
	 */
	public boolean closeDataNetworkMMS() {
		if (mIsMmsConnected) {
			mIsMmsConnected = false;
			ConnectivityManager cManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			cManager.stopUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE,
					SDKParams.FEATURE_ENABLE_MMS);
		}
		return true;
	}
	
	private boolean bindNetworkMMS(String hostName) {
		boolean bRet = false;

		try {
			ConnectivityManager serverConnMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			InetAddress hostAddr = InetAddress.getByName(hostName);

			// A false result or any exception yields false, which makes openDataNetworkMMS close
			// the feature.
			bRet = serverConnMgr.requestRouteToHost(
					ConnectivityManager.TYPE_MOBILE_MMS, inet_addr(hostAddr));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	/**
	 * Packs the first four address bytes into an int with the first byte lowest; for example,
	 * bytes 1, 2, 3, 4 give 0x04030201. Each shifted byte is masked, so sign extension of a
	 * negative byte does not spill into other bits. Returns -1 if reading the bytes throws.
	 */
	private int inet_addr(InetAddress hostAddr) {
		int hostIp = -1;

		try {
			byte[] hostAddrByte = hostAddr.getAddress();
			hostIp = hostAddrByte[0] & 0xFF;
			hostIp |= ((hostAddrByte[1] << 8) & 0xFF00);
			hostIp |= ((hostAddrByte[2] << 16) & 0xFF0000);
			hostIp |= ((hostAddrByte[3] << 24) & 0xFF000000);
		} catch (Exception ex) {
		}

		return hostIp;
	}
	
	/**
	 * The null check means repeated init calls register only one receiver; stopNetworkMonitor
	 * clears the field so a later init can register again.
	 */
	private void startNetworkMonitor() {
		if (null == mNetworkReceiver) {
			mNetworkReceiver = new NetworkReceiver();
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mNetworkReceiver, iFilter);
		}
	}
	
	private void stopNetworkMonitor() {
		if (null != mNetworkReceiver) {
			mContext.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	private void startMmsNetworkMonitor() {
		mIsMmsConnected = false;
		if (null == mMmsReceiver) {
			mMmsReceiver = new MmsNetworkReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mMmsReceiver, intentFilter);
		}
	}
	
	private void stopMmsNetworkMonitor() {
		if (null != mMmsReceiver) {
			mContext.unregisterReceiver(mMmsReceiver);
			mMmsReceiver = null;
		}
	}
	
	@SuppressWarnings("unused")
	public void waitNetworkReady(String caller, int seconds) {
		if (!isConnected()) {
			synchronized (this) {
				long l = seconds * 1000;
				try {
					this.wait(l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void notifyWaitObject() {
		synchronized (this) {
			this.notifyAll();
		}
	}
	
	/**
	 * The list is copied under the lock and the listeners are called outside it, so a callback can
	 * add or remove listeners without a ConcurrentModificationException.
	 */
	private void notifyListeners() {
		ArrayList<NetworkChangedListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<NetworkChangedListener>(mChangedListeners);
		}
		for (NetworkChangedListener listener : listeners) {
			listener.onNetworkConnected();
		}
	}
	
	private class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				updateNetworkInfo();
				// Connections of the MMS type are skipped, so bringing up the MMS feature does not
				// wake waiters or listeners.
				if (NetworkHelper.this.isConnected() && !NetworkHelper.this.isMmsConnected()) {
					notifyWaitObject();
					notifyListeners();
				}
			}
		}
	}
	
	/**
	 * Holds the values read by initNetworkParams; the int defaults stay in place when reflection
	 * fails.
	 */
	private static class SDKParams {
		public static String FEATURE_ENABLE_MMS;
		
		public static int APN_ALREADY_ACTIVE = 0;
		public static int APN_REQUEST_STARTED = 1;
		public static int APN_TYPE_NOT_AVAILABLE = 2;
		public static int APN_REQUEST_FAILED = 3;

		/**
		 * Joins all five values into one line for logging.
		 */
		public static String toDescription() {
			StringBuilder sb = new StringBuilder("SDKParams: ");
			
			sb.append("FEATURE_ENABLE_MMS=" + FEATURE_ENABLE_MMS);
			sb.append(", APN_ALREADY_ACTIVE=" + APN_ALREADY_ACTIVE);
			sb.append(", APN_REQUEST_STARTED=" + APN_REQUEST_STARTED);
			sb.append(", APN_TYPE_NOT_AVAILABLE=" + APN_TYPE_NOT_AVAILABLE);
			sb.append(", APN_REQUEST_FAILED=" + APN_REQUEST_FAILED);
			
			return sb.toString();
		}

	}
	
	private class MmsNetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Uses the NetworkInfo carried by the broadcast. Only a connected TYPE_MOBILE_MMS
				// network sets the flag; nothing here clears it.
				NetworkInfo info = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (null != info) {
					if (info.isConnected()) {
						if (info.getType() == ConnectivityManager.TYPE_MOBILE_MMS) {
							mIsMmsConnected = true;
						}
					}
				}
			}
		}

	}
	
	/**
	 * An interrupt is printed and ends the sleep early, which shortens one step of the MMS polling
	 * loop.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unused")
	private void printNetworkInfo(NetworkInfo info) {
		if (null != info) {
			LogUtil.debug("========" + info.getTypeName() + "==========");
			LogUtil.debug(info.toString());
			LogUtil.debug("type : " + info.getType());
			LogUtil.debug("subtype : " + info.getSubtype());
			LogUtil.debug("type name : " + info.getTypeName());
			LogUtil.debug("subtype name : " + info.getSubtypeName());
			LogUtil.debug("connected : " + info.isConnected());
			LogUtil.debug("available : " + info.isAvailable());
			LogUtil.debug("state : " + info.getState());
			LogUtil.debug("detail state : " + info.getDetailedState());
			LogUtil.debug("extra : " + info.getExtraInfo());
		} else {
			LogUtil.debug("NetworkInfo is null.");
		}
	}
	
	public static HttpURLConnection getHttpURLConnection(String strUrl){
		HttpURLConnection httpConn =null;
		try {
				if(NetworkHelper.getInstance().isCmwapConnected()){
					int i = strUrl.indexOf("//") + 2;
					int j = strUrl.indexOf("/",-1==i?0:i);
					// 获取http 请求的host
					String strHost=strUrl.substring(i,j);
					// 获取http 请求的路径
					String strSubPath = strUrl.substring(j);
					// The scheme is always http here, whatever the original URL used.
					URL url = new URL("http://" + CMWAP_PROXY_SERVER + strSubPath);
					httpConn = (HttpURLConnection) url.openConnection();
					httpConn.setRequestProperty("X-Online-Host", strHost);
				}else{
					URL url = new URL(strUrl);
					httpConn = (HttpURLConnection) url.openConnection();
				}
		}catch (Exception e) {
		}
		return httpConn;
	} 
	/**
	 * Uses the application instance rather than mContext, so it does not depend on init.
	 */
	public static NetworkInfo getActiveNetwork() {
		ConnectivityManager mConnMgr = (ConnectivityManager) RalsarioApplication
		.getInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		   if (mConnMgr == null) return null;  
		return mConnMgr.getActiveNetworkInfo();
	}
	
	/**
	 * True only when an active network exists and is both available and connected; the network
	 * type does not change the result.
	 */
	public static boolean isNetworkAvailable() {
		boolean available = true;
		NetworkInfo networkInfo = getActiveNetwork();
		if ((networkInfo == null) || !networkInfo.isAvailable()
				|| !networkInfo.isConnected()) {
			available = false;
		} else {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			
			}
		}

		return available;
	}
	
	 
	
}
