package com.ralsario.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSCity;

import java.util.List;

/**
 * Locating through Android's location service. getAddress asks the enabled providers for one fix
 * (the newest last-known fix answers at once). A fix is stored in SP (gpsLongitude, gpsLatitude,
 * gpsRadius, gpsCityName); a current landmark without a city gets the GPS city (and so becomes the
 * last landmark); then the local broadcast Constants.ACTION_LOCATION_SUCCEED goes out. No enabled
 * provider, no permission or no fix within LOCATION_TIMEOUT ms sends ACTION_LOCATION_FAIL. While the
 * About screen's manual override is on (SP gpsManualSet == 1) the stored values stand for the fix.
 * The city name comes from the platform Geocoder, else from the nearest cached city centre within
 * CITY_RANGE metres.
 */
public class MapUtil {
	private static final long LOCATION_TIMEOUT = 15000;
	private static final double CITY_RANGE = 50000;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Context sContext;
	private static LocationManager sLocationManager;

	private static final LocationListener sListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			stopLocation();
			onLocated(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private static final Runnable sTimeout = new Runnable() {
		@Override
		public void run() {
			stopLocation();
			broadcast(Constants.ACTION_LOCATION_FAIL);
		}
	};

	public static void getAddress(Context context) {
		sContext = context.getApplicationContext();
		stopLocation();
		if (SPUtil.getInt(SPUtil.SP_GPS_MANUA_SET) == 1) {
			setLandmarkCity(SPUtil.get(SPUtil.SP_GPS_CITYNAME));
			broadcast(Constants.ACTION_LOCATION_SUCCEED);
			return;
		}
		try {
			sLocationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
			List<String> providers = sLocationManager.getProviders(true);
			Location last = null;
			for (String provider : providers) {
				Location l = sLocationManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				onLocated(last);
			} else if (providers.isEmpty()) {
				broadcast(Constants.ACTION_LOCATION_FAIL);
			} else {
				for (String provider : providers) {
					sLocationManager.requestLocationUpdates(provider, 0, 0, sListener, Looper.getMainLooper());
				}
				sHandler.postDelayed(sTimeout, LOCATION_TIMEOUT);
			}
		} catch (SecurityException e) {
			stopLocation();
			broadcast(Constants.ACTION_LOCATION_FAIL);
		}
	}

	public static void stopLocation() {
		sHandler.removeCallbacks(sTimeout);
		if (sLocationManager != null) {
			sLocationManager.removeUpdates(sListener);
		}
	}

	private static void onLocated(Location location) {
		SPUtil.put(SPUtil.SP_GPS_LONGITUDE, "" + location.getLongitude());
		SPUtil.put(SPUtil.SP_GPS_LATITUDE, "" + location.getLatitude());
		SPUtil.put(SPUtil.SP_GPS_RADIUS, "" + location.getAccuracy());
		String cityName = getCityName(location.getLatitude(), location.getLongitude());
		SPUtil.put(SPUtil.SP_GPS_CITYNAME, cityName);
		setLandmarkCity(cityName);
		broadcast(Constants.ACTION_LOCATION_SUCCEED);
	}

	private static String getCityName(double latitude, double longitude) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> list = new Geocoder(sContext).getFromLocation(latitude, longitude, 1);
				if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0).getLocality())) {
					return list.get(0).getLocality();
				}
			}
		} catch (Exception e) {
		}
		String name = "";
		double nearest = CITY_RANGE;
		for (DSCity city : CityDBUtil.getCityList().values()) {
			String[] coord = TextUtils.isEmpty(city.CityCenterCoord) ? new String[0] : city.CityCenterCoord.split(",");
			if (coord.length < 2) {
				continue;
			}
			try {
				double d = AddressUtil.getDistance(Double.parseDouble(coord[0]), Double.parseDouble(coord[1]), longitude, latitude);
				if (d <= nearest) {
					nearest = d;
					name = city.Name;
				}
			} catch (NumberFormatException e) {
			}
		}
		return name;
	}

	private static void setLandmarkCity(String cityName) {
		DSAddressItem item = AddressUtil.getCurrentLandmarkInfo();
		if (item.CityID == 0) {
			item.CityID = CityDBUtil.getCityIdByCityName(cityName);
			AddressUtil.setCurrentLandmarkInfo(sContext, item);
		}
	}

	private static void broadcast(String action) {
		LocalBroadcastManager.getInstance(sContext).sendBroadcast(new Intent(action));
	}
}
