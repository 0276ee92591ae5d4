/*
 * Sends queued event text to the server on a background task. recordEvents appends non-empty text
 * to the stored connections, then uploads starts a task with a snapshot of everything stored,
 * unless a task is already running. When the server answers with JSON status 0, only the snapshot
 * is removed from the store, so text appended during the upload survives. Any other outcome leaves
 * the store untouched, and that text is sent again by the task the next recordEvents call starts.
 */
package com.ralsario.collect;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionQueue {
	private Context context_;
	private CountlyStore store_;
	private String serverURL_;
	private Thread thread_ = null;
	private MyTask mMyTask;
	private DeviceUuidFactory mDeviceUuidFactory;

	public ConnectionQueue(final Context context, final String serverURL, final CountlyStore countlyStore) {
		context_ = context;
		serverURL_ = serverURL;
		store_ = countlyStore;
		mDeviceUuidFactory = new DeviceUuidFactory(context);
	}

	public String recordEvents(final String events) {
		final String data = "events=" + events;
		
		if(!TextUtils.isEmpty(events))    {
			store_.addConnection(events);
			uploads();
		}
		
		return data;
	}
	
	private void uploads() {
		String sessions = store_.connections();
		// A running task blocks a new one, so text added meanwhile waits for a later call.
		if(!TextUtils.isEmpty(sessions) && mMyTask == null) {
			mMyTask = new MyTask(sessions, serverURL_);
			mMyTask.execute(new String[] {});
		}
	}

	public class MyTask extends AsyncTask<String, Integer, String> {
		private String mSessions;
		private String mServer_;

		public MyTask(String mSessions, String mServer_) {
			this.mSessions = mSessions;
			this.mServer_ = mServer_;
		}
		@Override
		protected String doInBackground(String... params) {
			return UploadUtil.uploadFile(mSessions, mServer_);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					Log.v("", "result:" + obj);
					if (obj.has("status")) {
						final int status = obj.getInt("status");
						if(status == 0) {
							String current = store_.connections();
							store_.removeAllConnection();
							// Keeps what was appended after the snapshot: snapshot "a" and stored
							// "a\r\nb" give rest "\r\nb", trimmed to "b" and stored again.
							if (current != null && current.startsWith(mSessions)) {
								String rest = current.substring(mSessions.length());
								if (rest.startsWith("\r\n")) {
									rest = rest.substring(2);
								}
								if (!TextUtils.isEmpty(rest)) {
									store_.addConnection(rest);
								}
							}
							mMyTask.cancel(true);
							mMyTask = null;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached on every outcome, so the next recordEvents can always start a fresh task.
			mMyTask = null;
		}
	}
}
