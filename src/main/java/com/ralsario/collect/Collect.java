/*
 * Singleton entry point. init builds one preference-backed store and shares it between an event
 * queue and an upload queue. recordEvent appends events to that store, and upLoadRecords hands the
 * stored events to the upload queue. init must run before recordEvent.
 */
package com.ralsario.collect;

import android.content.Context;

import java.util.List;

public class Collect {
	private static Collect sharedInstance_ = null;
	public static Collect sharedInstance() {
		if (sharedInstance_ == null)
			sharedInstance_ = new Collect();

		return sharedInstance_;
	}

	private Collect() {
	}

	private CountlyStore countlyStore_;
	private ConnectionQueue queue_;
	private EventQueue eventQueue_;
  public void init(final Context context, final String serverURL) {
  	countlyStore_ = new CountlyStore(context); 
  	queue_ = new ConnectionQueue(context, serverURL, countlyStore_);
  	eventQueue_ = new EventQueue(countlyStore_);
  }
  
  public void recordEvent(final String key, final String lng, final String lat, final List<String> seg) {
  	eventQueue_.recordEvent(key, lng, lat, seg);
  }
  
  public void upLoadRecords() {
  	// Before init, or while no events are stored, nothing is uploaded; eventQueue_.events() clears
  	// the stored events as it returns them.
  	if(eventQueue_ != null && eventQueue_.size() > 0) {
  		queue_.recordEvents(eventQueue_.events());
  	}
  }


}
