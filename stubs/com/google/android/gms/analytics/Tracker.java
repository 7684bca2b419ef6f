// Stand-in for Google Analytics' Tracker (play-services-analytics is not served): each hit is
// logged under the tag "Tracker" with the screen's name, instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String propertyId;
	private String screenName;

	Tracker(String propertyId) {
		this.propertyId = propertyId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", propertyId + " " + hit.get("&t") + ": " + screenName);
	}
}
