/*
 * Wraps a SharedPreferences so that values written through its Editor pass through
 * EncryptionUtils.encrypt and values read through getString pass through EncryptionUtils.decrypt,
 * while keys are stored as given. Both value types are kept as strings, so a boolean goes in as
 * the text "true" or "false".
 */
package com.ralsario.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences whose values are stored encrypted with EncryptionUtils.encrypt/decrypt (the
 * same scheme AppUtil uses for the saved account and password).
 */
public class ObscuredSharedPreferences {
	private final Context context;
	private final SharedPreferences delegate;

	public ObscuredSharedPreferences(Context context, SharedPreferences delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	public class Editor {
		private final SharedPreferences.Editor delegate;

		Editor() {
			// Each Editor opens its own edit session on the wrapped preferences, and nothing is
			// written until commit.
			this.delegate = ObscuredSharedPreferences.this.delegate.edit();
		}

		public Editor putBoolean(String key, boolean value) {
			delegate.putString(key, EncryptionUtils.encrypt(context, Boolean.toString(value)));
			return this;
		}

		public Editor putString(String key, String value) {
			delegate.putString(key, EncryptionUtils.encrypt(context, value));
			return this;
		}

		public boolean commit() {
			return delegate.commit();
		}
	}

	public Editor edit() {
		return new Editor();
	}

	public boolean contains(String key) {
		return delegate.contains(key);
	}

	public String getString(String key, String defValue) {
		String v = delegate.getString(key, null);
		return v != null ? EncryptionUtils.decrypt(v) : defValue;
	}
}
