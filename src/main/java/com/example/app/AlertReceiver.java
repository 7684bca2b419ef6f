/*
 * Routes system broadcasts to the two alert services. An incoming text starts smsalert with the
 * sender's address. A phone-state change stores in the default preferences whether a call is
 * ringing; when it is, it also starts flasher with the caller's number. Both services receive the
 * number under the extra From2.
 */
package com.example.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

/**
 * Starts the call alert (flasher) when the phone rings and the text alert (smsalert) when a text
 * comes in. flashon5 tells flasher whether the call is over: false while ringing, true once the
 * call is answered or ended.
 */
public class AlertReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Texts are handled first and return here, so they never touch flashon5; every other
		// broadcast is treated as a phone-state change.
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			Intent sms = new Intent(context, smsalert.class);
			// Only the first message part's sender is passed on.
			sms.putExtra("From2", Telephony.Sms.Intents.getMessagesFromIntent(intent)[0].getOriginatingAddress());
			context.startService(sms);
			return;
		}
		boolean ringing = TelephonyManager.EXTRA_STATE_RINGING.equals(
				intent.getStringExtra(TelephonyManager.EXTRA_STATE));
		// Any state other than ringing, including offhook, idle or a missing state extra, writes
		// true; commit() stores the value before the service is started.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("flashon5", !ringing).commit();
		if (ringing) {
			Intent call = new Intent(context, flasher.class);
			call.putExtra("From2", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
			context.startService(call);
		}
	}
}
