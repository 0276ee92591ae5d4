/*
 * Guards the shared store with this object's lock. recordEvent appends an event, and size reports
 * the stored events string's character length, or 0 when none is stored. events reads and clears
 * the string in one locked step, returning "" when clearing fails so events are not handed out
 * twice.
 */
package com.ralsario.collect;

import android.util.Log;

import java.util.List;

/**
 * Class used to manage Event storage
 */
public class EventQueue {
    private CountlyStore countlyStore_;

    public EventQueue(CountlyStore countlyStore) {
        this.countlyStore_ = countlyStore;
    }

    public int size() {
        synchronized (this) {
            return ((countlyStore_ != null && countlyStore_.events() != null) ? countlyStore_.events().length() : 0);
        }
    }

    public String events() {
    	synchronized (this) {
				String events = countlyStore_.events();
				Log.e("events", events);
				boolean isremove = countlyStore_.removeEvents();
				Log.e("isremove", isremove + "");
    		String result = events;
    		if(!isremove) {
    			result = "";
    		}
			return result;
		}

    }

	public void recordEvent(String key, String lng, String lat, List<String > seg){
		synchronized (this) {
			countlyStore_.addEvent(key, lng, lat, seg);
		}
	}
}
