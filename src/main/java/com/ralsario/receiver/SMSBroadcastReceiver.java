/*
 * Pulls a verification code out of incoming SMS text and passes it to the callback set through
 * setSmsCallback. Broadcasts are ignored when no callback is set or the action is not
 * SMS_RECEIVED. Null parts of a message are skipped.
 */
package com.ralsario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered by the login screen for "android.provider.Telephony.SMS_RECEIVED": hands the first
 * 4-6 digit number of an incoming SMS (the verification code) to the callback.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	public interface SmsCallback {
		void onReceived(String code);
	}

	/**
	 * The lookarounds reject digit runs inside longer numbers. For "order 12345678, code 4821",
	 * the eight digits never match, so 4821 is returned.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private SmsCallback mSmsCallback;

	public void setSmsCallback(SmsCallback callback) {
		mSmsCallback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mSmsCallback == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		// The parts of a multipart SMS are joined first, so a code split across parts can still
		// match.
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			if (message != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			mSmsCallback.onReceived(matcher.group());
		}
	}
}
