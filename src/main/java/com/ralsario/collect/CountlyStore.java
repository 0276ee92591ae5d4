package com.ralsario.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Class used to store Events and Connections
 */
public class CountlyStore {
	
	private static final String TAG 				  = "COUNTLY_STORE";
	private static final String PREFERENCES	= "COUNTLY_STORE";
	private static final String CONNECTIONS_PREFERENCE = "CONNECTIONS";
	private static final String EVENTS_PREFERENCE = "EVENTS";
	/**
	 * Separates records in both the events and the connections strings.
	 */
	private static final String DELIMITER = "\r\n";
	
	private SharedPreferences preferences;
	
	protected CountlyStore(Context ctx) {
		preferences = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
	
	/**
	 * Retrieve the stored connections string
	 * @return String with the queued connections or null if there are none
	 */
	public String connections() {
		// Null before the first write, and "" after removeAllConnection, so callers test for both.
		return preferences.getString(CONNECTIONS_PREFERENCE, null);
	}
	
	/**
	 * Returns the stored events string
	 * @return String with the queued events or null if there are no events
	 */
	public String events() {
		return preferences.getString(EVENTS_PREFERENCE, null);
	}
	
	/**
	 * Checks to see if there are any events
	 * @return boolean true if there are no events otherwise false
	 */
	public boolean isEmptyEvents() {
		return TextUtils.isEmpty(events());
	}
	
	/**
	 * Adds a raw connection query to the connections store
	 * @param str data to be queued
	 */
	public void addConnection(String str) {
		String connections = connections();
		// The first record is stored bare, so the string never starts with the delimiter.
		if (connections != null && connections.length() > 0) {
			preferences.edit().putString(CONNECTIONS_PREFERENCE, joinConnection(connections, str, DELIMITER)).commit();
		} else {
			preferences.edit().putString(CONNECTIONS_PREFERENCE, str).commit();
		}
	}

	public void removeAllConnection() {
		// Writes "" instead of removing the key, so connections() returns "" afterwards.
		preferences.edit().putString(CONNECTIONS_PREFERENCE, "").commit();
	}

	/**
	 * Adds a new event to the events store
	 * @param key name of event
	 * @param lng longitude
	 * @param lat latitude
	 * @param seg segmentation for event 
	 */
	public void addEvent(String key,  String lng, String lat, List<String > seg) {
		final Event evt = new Event();
		evt.setKey(key);
		evt.setLng(lng);
		evt.setLat(lat);
		evt.setSegmentation(seg);
		// Seconds since the epoch as text, e.g. 1234567890 ms becomes "1234567".
		evt.timestamp =  String.valueOf(System.currentTimeMillis() / 1000);
		addEvent(evt);
	}
	
	/**
	 * Adds a new event to the events store
	 * @param evt Event to be queued
	 */
	public void addEvent(Event evt) {
		final String mEvent = eventToString(evt);
		Log.e("event", mEvent);
		Log.e("isEmptyEvents()", isEmptyEvents() + "");
		// An empty store takes the event as is; otherwise it is appended after DELIMITER.
		if(isEmptyEvents())   {
			preferences.edit().putString(EVENTS_PREFERENCE, mEvent).commit();
		} else if (!TextUtils.isEmpty(mEvent)) {
			final String events = events();
			Log.e("events", events);
			preferences.edit().putString(EVENTS_PREFERENCE, joinEvents(events ,  mEvent, DELIMITER)).commit();
		}
	}
    
	public boolean removeEvents() {
		return preferences.edit().putString(EVENTS_PREFERENCE, "").commit();
	}
	/**
	 * Format: key#timestamp,lng;lat,seg1,seg2..
	 * @param evt
	 * @return the formatted event, or "" if there is no event or no segmentation
	 */
	protected String eventToString(final Event evt ) {
		if(evt != null) {
			final StringBuilder sb = new StringBuilder();
			if(evt.getKey() != null) {
				sb.append(evt.getKey());
				sb.append("#");
			} else 
				sb.append("").append("#");
			
			if(!TextUtils.isEmpty(evt.getTimestamp())) {
				sb.append(evt.getTimestamp());
				sb.append(",");
			} else 
				sb.append("").append(",");
			
			
			if(!TextUtils.isEmpty(evt.getLng())) {
				sb.append(evt.getLng());
				sb.append(";");
			} else 
				sb.append("").append(";");
			
			
			if(!TextUtils.isEmpty(evt.getLat())) {
				sb.append(evt.getLat());
				sb.append(",");
			} else 
				sb.append("").append(",");
			
			
			if(evt.segmentation != null && evt.segmentation.size() > 0) {
				for(int i = 0; i < evt.getSegmentation().size(); i++) {
					sb.append(evt.getSegmentation().get(i));
					if(i + 1 < evt.getSegmentation().size()) {
						sb.append(",");
					}
				}
				return sb.toString();
			} 
		}
		return "";
	}
	
	/**
	 * Returns null, not the old events, when mEvent is empty.
	 */
	private String joinEvents(String events , String mEvent, final String delimiter) {
		String events_ = null;
		if (!TextUtils.isEmpty(mEvent)) {
			events_ = events + delimiter + mEvent;
		}
		return events_;
	}
	
	/**
	 * Returns null, not the old connections, when data is empty.
	 */
	private static String joinConnection(String connections, String data, final String delimiter) {
		String data_ = null;
		if(!TextUtils.isEmpty(data)) {
			data_ = connections + delimiter + data;
		}
		return data_;
	}
}
