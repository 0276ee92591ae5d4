package com.ralsario.collect;

import java.util.List;

/**
 * One analytics event as CountlyStore queues it: key, position (lng/lat), segmentation values and
 * the time it was recorded (seconds, as text).
 */
public class Event {
	public String key;
	public String lng;
	public String lat;
	public List<String> segmentation;
	public String timestamp;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public List<String> getSegmentation() {
		return segmentation;
	}

	public void setSegmentation(List<String> segmentation) {
		this.segmentation = segmentation;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
