/*
 * Decides on each show() whether to ask for a rating. It keeps a launch count, the first launch
 * time and a never-ask flag in a private preferences file; the caller supplies the file name and
 * keys. The setters feed show(), which uses the file name, keys, limits, phrases and target as
 * given, so they belong before it. In the dialog, rating opens the target, later only dismisses,
 * and never sets the flag so every later show() returns at once.
 */
package com.example.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once enough days and launches have passed since the first
 * launch, unless the user chose never to be asked.
 */
public class AppRater {
	/**
	 * Milliseconds in a day, as a long so that days times DAY_MS is computed in long arithmetic.
	 */
	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private final Activity activity;
	private int daysBeforePrompt;
	private int launchesBeforePrompt;
	private String title, explanation, rateNow, later, never;
	private String targetUri;
	private String prefsFile, keyDontShow, keyLaunchCount, keyFirstLaunch;

	public AppRater(Activity activity) {
		this.activity = activity;
	}

	public void setDaysBeforePrompt(int days) {
		daysBeforePrompt = days;
	}

	public void setLaunchesBeforePrompt(int launches) {
		launchesBeforePrompt = launches;
	}

	public void setPhrases(String title, String explanation, String rateNow, String later, String never) {
		this.title = title;
		this.explanation = explanation;
		this.rateNow = rateNow;
		this.later = later;
		this.never = never;
	}

	public void setTargetUri(String targetUri) {
		this.targetUri = targetUri;
	}

	public void setPreferenceKeys(String prefsFile, String keyDontShow, String keyLaunchCount, String keyFirstLaunch) {
		this.prefsFile = prefsFile;
		this.keyDontShow = keyDontShow;
		this.keyLaunchCount = keyLaunchCount;
		this.keyFirstLaunch = keyFirstLaunch;
	}

	/**
	 * Counts this launch, keeps the first launch's time, and asks once both limits are reached.
	 */
	public void show() {
		final SharedPreferences prefs = activity.getSharedPreferences(prefsFile, Activity.MODE_PRIVATE);
		// Once the user picks never, launches are no longer counted either.
		if (prefs.getBoolean(keyDontShow, false)) {
			return;
		}
		long launches = prefs.getLong(keyLaunchCount, 0) + 1;
		long firstLaunch = prefs.getLong(keyFirstLaunch, 0);
		// Zero is the stored default, so the first show() stamps the current time and keeps it
		// from then on.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		// The count is saved on every launch, whether or not the prompt follows.
		prefs.edit().putLong(keyLaunchCount, launches).putLong(keyFirstLaunch, firstLaunch).commit();
		// Both limits must be met. With 2 launches and 2 days, the first launch (count 1) returns
		// here. A launch with count 2 that comes at least 172800000 ms after the first falls
		// through to the dialog.
		if (launches < launchesBeforePrompt
				|| System.currentTimeMillis() < firstLaunch + daysBeforePrompt * DAY_MS) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(explanation)
				.setPositiveButton(rateNow, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// String.format puts the app's package name into targetUri's format
						// specifier.
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(String.format(targetUri, activity.getPackageName()))));
					}
				})
				.setNeutralButton(later, null)
				.setNegativeButton(never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// commit() writes the flag at once, so the very next show() returns early.
						prefs.edit().putBoolean(keyDontShow, true).commit();
					}
				})
				.create().show();
	}
}
