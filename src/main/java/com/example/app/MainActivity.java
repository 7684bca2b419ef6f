/*
 * Runs a light app with several screens inside one activity: torch, menu, candle, strobe,
 * flash-alert settings and magnifier. Each screen is shown by a button handler calling
 * setContentView, which also plays a click sound, sends an analytics screen view and loads a
 * banner ad. The torch and strobe share one Camera in cam1, along with cameraParams, isLighOn and
 * torchon; they open it when lighting and release it when switching off. The magnifier keeps its
 * own Camera in mCamera, which cameraFlash toggles. The strobe is a chain of Handler posts whose
 * delay is reread from the default SharedPreferences on every tick; those preferences also hold
 * the alert switches and slider delays. While the phone rings, a call-state listener turns the
 * torch or magnifier light off, and Back switches off whatever light is on before the interstitial
 * or exit dialog.
 */
package com.example.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

/**
 * Most int flags in this class use 0 for off and 2 for on. The class implements
 * SurfaceHolder.Callback so that it gets told when the torch preview surface is destroyed and can
 * release cam1 then.
 */
public class MainActivity extends ActionBarActivity implements SurfaceHolder.Callback {
	private static final int POLL_INTERVAL = 300;
	private static final int CAMERA_REQUEST = 1888; 
	private static final double EMA_FILTER = 0.6;
	private static final String PROPERTY_ID = "UA-00000000-0";
	public static int GENERAL_TRACKER = 0;	
	/**
	 * Surface and holder that cam1 previews into, looked up again each time flashon1 or
	 * flashstrobe opens the camera.
	 */
	SurfaceView preview;
	SurfaceHolder mHolder;
	private ImageView imageView4;
	/**
	 * The camera used by the torch and the strobe. It is null whenever it has been released, so
	 * code that keeps using it must first check torchon or null.
	 */
	private Camera cam1;
	int audio2 = 0;
	int playing1 = 0;
	/**
	 * Set to 2 by the ringing branch of phoneStateListener and cleared on the next idle state, so
	 * the idle branch restores the light only after a call that actually rang.
	 */
	int incall = 0;
	Display display1;
	/**
	 * Set by the ringing branch to 2 when the torch was lit, so the idle branch relights it. It is
	 * set to 5 when the magnifier was lit, which the idle branch only turns into 1.
	 */
	int flashyes = 0;
	int mosqyes = 0;
	/**
	 * 2 while cam1 is open with the torch lit, 0 otherwise. A 0 tells flashon1 and flashstrobe to
	 * open the camera afresh before toggling.
	 */
	int torchon = 0;
	/**
	 * 0 makes cameraflash read new parameters from mCamera; 2 makes it reuse the ones read when
	 * the magnifier torch was turned on.
	 */
	int torchonlight = 0;
	int torchonfreeze = 0;
	/**
	 * 2 while the magnifier torch is lit. onBackPressed, onUserLeaveHint and the ringing handler
	 * check it to turn that torch off.
	 */
	int shineon = 0;
	/**
	 * Shared by flashon1, flashstrobe, cameraflash and camerafreeze, and each of them may
	 * overwrite it. Parameters read from one camera can therefore be applied to the other if both
	 * paths run.
	 */
	private Camera.Parameters cameraParams;
	private boolean isPlaying = false;
	private MediaPlayer mp15 = null;
	private MediaPlayer mp = null;
	private MediaPlayer mp16 = null;
	private MediaPlayer mp18 = null;
	private MediaPlayer mp20 = null;
	private MediaPlayer mp22 = null;
	/**
	 * Torch state of cam1. Each call to flashon1 or flashstrobe flips it, and surfaceDestroyed and
	 * the strobe exit dialog reset it to false.
	 */
	private boolean isLighOn = false;
	/**
	 * Torch state of mCamera, flipped by cameraflash.
	 */
	private boolean isLighOn2 = false;
	/**
	 * Freeze state of the magnifier, flipped by camerafreeze.
	 */
	private boolean isfreezeOn = false;
	private Button button1;
	/**
	 * Uptime at the last timer2 or timer4 call. Both tick chains measure from it, so starting one
	 * resets the other's base.
	 */
	private long startTime = 0L;
	/**
	 * customHandler drives updateTimerThread and customHandler2 drives updateTimerThread2. Both
	 * are created with the activity on the main thread, so their ticks run there and may touch
	 * views.
	 */
	private Handler customHandler = new Handler();
	private Handler customHandler2 = new Handler();
	AppRater appRater;
	/**
	 * Default display height in pixels, set in onCreate. lightsize and candspace compare it
	 * exactly with 480 and 400.
	 */
	int height;
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	/**
	 * 2 while the strobe screen is active. Clearing it lets the tick chain end at the next tick
	 * that turns the flash off.
	 */
	int strobeon = 0;
	/**
	 * strobey, strobe0, strobep, strobeb and strobeg are set to 2 by their colour buttons, which
	 * adds that colour to the blink. strobestart clears them all.
	 */
	int strobey = 0;
	int strobe0 = 0;
	int strobep = 0;
	int strobeb = 0;
	int strobeg = 0;
	/**
	 * Shared blink phase for every colour block in both tick runnables: 0 shows white next, 1
	 * shows the colour next.
	 */
	int chagem = 0;
	/**
	 * Set to 2 by menuflash. flashstrobe then shows the menu layout once it has turned the torch
	 * off, and resets this to 0.
	 */
	int menuexit = 0;
	/**
	 * 2 once back22 has been made visible by a colour button. backlightoff hides back22 again and
	 * resets this to 0.
	 */
	int screenstrobe = 0;
	/**
	 * Strobe tick interval in milliseconds. tim() reloads it from "timer10" on every tick,
	 * replacing anything below 2 with 500.
	 */
	int timerw = 500;
	/**
	 * Strobe slider value, progress times 10, saved under "timer10".
	 */
	int valued = 500;
	int phonest = 0;
	/**
	 * Call and text alert delays in milliseconds, saved under "call10" and "sms12". Both default
	 * to 500.
	 */
	int valued4 = 500;
	int valued6 = 500;
	/**
	 * mIsRunning keeps updateTimerThread reposting and mIsRunning2 keeps updateTimerThread2
	 * reposting. timer2/timer4 set them and stop2/stop4 clear them.
	 */
	private boolean mIsRunning;
	private boolean mIsRunning2;
	// Alternates the strobe colour with white on each tick and toggles the camera flash
	private Runnable updateTimerThread = new Runnable() {
		// One strobe tick: switches the colour image on back22 if any colour flag is set, toggles
		// the camera torch, reloads the delay and schedules the next tick.
		public void run() {
			// Time since the last timer2 or timer4 call. stop2 and stop4 add it to timeSwapBuff,
			// so updatedTime is the running total across starts.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			int milliseconds = (int) (updatedTime % 1000);
			if (strobey == 2) {
				// All five colour blocks share the one chagem counter, so with several colours set
				// in one tick each block flips it in turn and the last active colour decides the
				// frame: with chagem 0 and yellow and purple both set, yellow shows white and sets
				// 1, then purple shows purple and sets 0.
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.yellow7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobep == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.purple7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobe0 == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.orange7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobeb == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.blue7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobeg == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.green7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			// The flash toggles on every tick, so one on/off blink lasts two ticks. With timerw at
			// 500, the torch is lit for 500 ms and then dark for 500 ms.
			flashstrobe();
			// Reloading here means a slider change applies from the next post. For example, a
			// slider at 30 saves 300, and the following tick is posted 300 ms later.
			tim();
			// Once mIsRunning is false the runnable is not posted again. If the torch is still lit
			// at that point, one more flashstrobe call turns it off so the camera is released.
			if (!mIsRunning) {
				if (isLighOn == true) {
					flashstrobe();
				}
			} else {
				customHandler.postDelayed(this, timerw);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate shows the torch screen, tries to light the torch at once, loads the banner and
		// interstitial with one shared request, and plays the click. It then reads the display
		// height for sizing, sets up the rating prompt, keeps the screen on and writes default
		// alert preferences.
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.flashlight_main);
		analyticmain(); 
		// Toggles the torch on at launch because torchon starts at 0 and isLighOn at false.
		// Without torch support, flashon1 shows the white screen light instead.
		flashon1();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	    // The interstitial is loaded once here. inter() later shows it only if it finished
	    // loading.
	    interstitial.loadAd(adRequest);
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
		display1= getWindowManager().getDefaultDisplay(); 
		// Sizes below are chosen from this pixel height, so it must be read before lightsize runs.
		height = display1.getHeight();
		lightsize();
		rating();
		disablePhoneSleep();
		startalert();
		// Closing the interstitial sets inter2, so later inter() calls go straight to the exit
		// dialog instead of trying to show the ad again.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			inter2=2;
		    go();			
			}
		});		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item1:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Sizes the torch button in pixels from the display height. Only exactly 480, exactly 400, or
	 * anything below 399 changes it; a height of 399 or 800 keeps the layout's size, while 320
	 * gives 70 by 70.
	 */
	public void lightsize() { 
		ImageButton flashlightButton = (ImageButton)
				findViewById(R.id.buttonFlashlight);
		if (height==480) { 
			flashlightButton.getLayoutParams().height = 120;
			flashlightButton.getLayoutParams().width = 120;
		}
		if (height==400) { 
			flashlightButton.getLayoutParams().height = 90;
			flashlightButton.getLayoutParams().width = 90;
		}
		if (height < 399) {
			flashlightButton.getLayoutParams().height = 70;
			flashlightButton.getLayoutParams().width = 70;
		}
	}
	/**
	 * analyticmenu and analyticmain send one screen view to the app tracker, named from pathmenu
	 * or path.
	 */
	public void analyticmenu() {
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName(pathmenu);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public void analyticmain() {
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName(path);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	
	/**
	 * Re-inflates the torch screen, so the new button needs lightsize again. flashon1 toggles the
	 * torch, which lights it when coming back from the menu, because menu1 turns it off before
	 * leaving.
	 */
	public void torch(View v) {
		setContentView(R.layout.flashlight_main);
		analyticmain(); 	 
		lightsize();
		flashon1();
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop); 
		mp.start();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	/**
	 * Switches to the white screen light. If the torch is lit, one flashon1 call turns it off and
	 * releases cam1.
	 */
	public void menu2(View v) {
		backlight();
		if (torchon == 2) { 
			flashon1();
		}
	}
	
	
	/**
	 * Shows the candle screen and starts its frame animation, with the click, analytics and banner
	 * as on other screens.
	 */
	public void candle2(View v) {
		setContentView(R.layout.candle_main);
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName(pathcandle);	 
		t.send(new HitBuilders.AppViewBuilder().build());
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
		candspace();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		final ImageView candleView = (ImageView) findViewById(R.id.candle8);
		candleView.setBackgroundResource(R.drawable.candle2);
		// Posting defers the start until the view is attached after setContentView, where starting
		// an AnimationDrawable takes effect.
		candleView.post(new Runnable() {
			public void run() {
				// The cast needs the candle2 background to be a frame animation drawable; any
				// other drawable type throws ClassCastException here.
				AnimationDrawable frameAnimation = (AnimationDrawable) candleView.getBackground();
				frameAnimation.start();
			}
		});
	}
	/**
	 * Uses the same height rules as lightsize but sets only the candle height: 250 for exactly
	 * 480, 220 for exactly 400, and 125 below 399.
	 */
	public void candspace() {	
		ImageView candleView = (ImageView) findViewById(R.id.candle8);
		if (height==480) { 
			candleView.getLayoutParams().height = 250;
		}
		if (height==400) { 
			candleView.getLayoutParams().height = 220;
		}
		if (height < 399) { 
			candleView.getLayoutParams().height = 125;
		}
	}
	/**
	 * Turns the torch off first, while the torch layout and its preview surface still exist, and
	 * then switches to the menu layout.
	 */
	public void menu1(View v) {
		if (torchon == 2) { 
			flashon1();
		}
		setContentView(R.layout.light_main);
		analyticmenu();
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	public void flashon(View v) {
		flashon1();
	}
	/**
	 * 1 after the last Camera.open in flashon1 or flashstrobe failed. It makes the preview and
	 * capability step below be skipped.
	 */
	int camopen = 0;
	private static final String TAG = "MyApp";
	/**
	 * Toggles the camera torch, or falls back to the white screen light. It opens cam1 only when
	 * none is held, checks for torch mode, then either sets TORCH and keeps the camera or sets OFF
	 * and releases it. The camera is therefore held only while the torch is lit.
	 */
	public void flashon1() {
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Registers the call listener on every toggle, so the ringing handler can turn the torch
		// off; onDestroy unregisters it.
		mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		ImageButton flashButton = (ImageButton)
				findViewById(R.id.buttonFlashlight);
		ImageView bulbView = (ImageView) findViewById(R.id.bulb4);
		ImageView onIndicator = (ImageView) findViewById(R.id.on);
		// On a device without a camera feature nothing happens at all, not even the screen light
		// fallback.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// torchon 0 means no camera is held. With torchon 2, the open camera and cameraParams
			// from the earlier call are reused.
			if (torchon == 0) { 
				preview = (SurfaceView)findViewById(R.id.PREVIEW); 
				mHolder = preview.getHolder();
				// With this activity as callback, surfaceDestroyed releases cam1 and resets the
				// flags when this preview surface goes away.
				mHolder.addCallback(this);
				try {
					// Camera.open() throws a RuntimeException when the camera is busy or cannot be
					// opened, which is the path below.
					cam1 = Camera.open();
					camopen = 0;
				} catch (RuntimeException ex) { 
					Toast.makeText(this, "The flashlight are in use by another app.", Toast.LENGTH_LONG).show();
					backlight();
					// camopen is set on an open failure and cleared by the next open that succeeds.
					camopen=1;
					// Releases any camera left in cam1, so the field is null after a failed open.
					if (cam1 != null)
					{
						cam1.setPreviewCallback(null); 
						cam1.release();
						cam1 = null;
					}
					return;
					}
				}
			// camopen stays 0 after a successful open. This block therefore runs both when
			// lighting and when switching off a held camera.
			if (camopen == 0) {
				try {
					// Preview errors are swallowed; the flash mode is still set below.
					cam1.setPreviewDisplay(mHolder);
					cam1.startPreview();
				} catch (Exception ex) { 
				}
				// If getParameters returns null, the previous cameraParams value is kept.
				if (cam1.getParameters() != null)
				{
					cameraParams = cam1.getParameters(); 
				}
				// Without torch support fall back to the white screen light
				if(cameraParams.getSupportedFlashModes() == null
						|| !cameraParams.getSupportedFlashModes().contains(android.hardware.Camera.Parameters.FLASH_MODE_TORCH))
				{
					backlight();
					cam1.stopPreview();
					cam1.setPreviewCallback(null); 
					cam1.release();	
					cam1 = null;
					return;
				}
			}
			// Lit: switch off and release, so the next call opens the camera again.
			if (isLighOn) {
				flashButton.setImageResource(R.drawable.flashon);
				bulbView.setBackgroundResource(R.drawable.bulb6);
				onIndicator.setBackgroundResource(R.drawable.off);
				cameraParams = cam1.getParameters();
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); 
				cam1.setParameters(cameraParams);
				cam1.stopPreview();
				cam1.setPreviewCallback(null); 
				isLighOn = false;	
				cam1.release();	
				cam1 = null;
				torchon = 0;
				// Writes 60 to "sms51" after switching off and 20 after switching on.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("sms51", 60);
				edit.commit();
			} else {
				flashButton.setImageResource(R.drawable.flashoff);
				bulbView.setBackgroundResource(R.drawable.bulb1);
				onIndicator.setBackgroundResource(R.drawable.on);
				// cameraParams can be null here only if it was never read. The camera is then
				// given up in favour of the screen light, and torchon stays 0.
				if (cameraParams != null) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam1.setParameters(cameraParams);
					isLighOn = true;  
					torchon = 2;
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("sms51", 20);
					edit.commit();
				} else {
					backlight();
					cam1.stopPreview();
					cam1.setPreviewCallback(null);
					cam1.release();
					cam1 = null;
				}
			}
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	/**
	 * Releases cam1 when the preview surface goes away and resets torchon and isLighOn, so the
	 * next toggle reopens the camera. The torch button image and the stored "sms51" value are not
	 * changed here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (cam1 != null) {
			cam1.stopPreview();
			cam1.setPreviewCallback(null);
			cam1.release();
			cam1 = null;
			torchon = 0;
			isLighOn = false;
		}
	}
	public void spaceresize() {
	}
	/**
	 * Undoes backlight: hides the screen-light image and the five colour buttons and shows the
	 * bulb again. The back2 image itself is left as it was.
	 */
	public void back4(View v) {
		ImageView backView = (ImageView) findViewById(R.id.back2);
		ImageView bulbView = (ImageView) findViewById(R.id.bulb4);
		ImageButton smallButton1 = (ImageButton) findViewById(R.id.button1); 
		ImageButton smallButton2 = (ImageButton) findViewById(R.id.button2); 
		ImageButton smallButton3 = (ImageButton) findViewById(R.id.button3); 
		ImageButton smallButton4 = (ImageButton) findViewById(R.id.button4); 
		ImageButton smallButton5 = (ImageButton) findViewById(R.id.button5);	
		ImageView onIndicator = (ImageView) findViewById(R.id.on);
		backView.setVisibility(View.INVISIBLE); 
		bulbView.setVisibility(View.VISIBLE);
		onIndicator.setVisibility(View.VISIBLE);
		smallButton1.setVisibility(View.INVISIBLE);
		smallButton2.setVisibility(View.INVISIBLE);
		smallButton3.setVisibility(View.INVISIBLE);
		smallButton4.setVisibility(View.INVISIBLE);
		smallButton5.setVisibility(View.INVISIBLE);
	}
	/**
	 * Shows the full-screen white image with the five colour buttons over the bulb. bringToFront
	 * keeps the banner drawn above back2.
	 */
	public void backlight() {
		ImageView backView = (ImageView) findViewById(R.id.back2);
		ImageView bulbView = (ImageView) findViewById(R.id.bulb4);
		ImageButton smallButton1 = (ImageButton) findViewById(R.id.button1); 
		ImageButton smallButton2 = (ImageButton) findViewById(R.id.button2); 
		ImageButton smallButton3 = (ImageButton) findViewById(R.id.button3); 
		ImageButton smallButton4 = (ImageButton) findViewById(R.id.button4); 
		ImageButton smallButton5 = (ImageButton) findViewById(R.id.button5);	
		ImageView onIndicator = (ImageView) findViewById(R.id.on);
		backView.setImageResource(R.drawable.white7);
		backView.setVisibility(View.VISIBLE);
		bulbView.setVisibility(View.INVISIBLE);
		onIndicator.setVisibility(View.INVISIBLE);
		smallButton1.setVisibility(View.VISIBLE);
		smallButton2.setVisibility(View.VISIBLE);
		smallButton3.setVisibility(View.VISIBLE);
		smallButton4.setVisibility(View.VISIBLE);
		smallButton5.setVisibility(View.VISIBLE);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.bringToFront();
	}
	// Stores the default alert flags when none have been saved yet
	public void startalert() {
		SharedPreferences prefs12 = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A key that was never written reads as 0, which is neither accepted value, so on first
		// run flash5 is 0 and 50 is written, and sms5 is 0 and 60 is written.
		int stopon = prefs12.getInt("flash5", 0);
		// Only 50 or 10 is kept; any other stored value is replaced with 50 by offlisten.
		if (stopon == 50 || stopon == 10)
		{	}
		else {
			offlisten();
		}
		SharedPreferences prefs15 = PreferenceManager
				.getDefaultSharedPreferences(this);
		int stoppon = prefs15.getInt("sms5", 0);
		if (stoppon == 60 || stoppon == 20)
		{	}
		else {
			offlisten1();
		}
	}
	/**
	 * Shows the flash-alert settings screen, sets the on/off images from the stored switches, and
	 * wires two delay sliders that save on every change.
	 */
	public void callalert(View v) {
		SharedPreferences prefs2 = PreferenceManager
				.getDefaultSharedPreferences(this);
		int stopon = prefs2.getInt("flash5", 0);
		SharedPreferences prefs8 = PreferenceManager
				.getDefaultSharedPreferences(this);
		int stoppon = prefs8.getInt("sms5", 0);
		setContentView(R.layout.flashalert);
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);		 	 	 
		t.setScreenName(pathalert);	
		t.send(new HitBuilders.AppViewBuilder().build());
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// offlisten and offlisten1 write 50 and 60, the same values onalert and onsms2 store.
		// Those values show the "on" images; any other value leaves the layout's default images.
		if (stopon == 50) {
			ImageView offFlashView = (ImageView) findViewById(R.id.offflash8);
			ImageView onFlashView = (ImageView) findViewById(R.id.onfflash8);
			onFlashView.setVisibility(View.VISIBLE);
			offFlashView.setVisibility(View.INVISIBLE);
		}
		if (stoppon == 60) {
			ImageView offSmsView = (ImageView) findViewById(R.id.offsms8);
			ImageView onSmsView = (ImageView) findViewById(R.id.onsms8);
			onSmsView.setVisibility(View.VISIBLE);
			offSmsView.setVisibility(View.INVISIBLE);
		}
		 tim2();
		final TextView reading2 = (TextView) findViewById(R.id.reading2);
		final SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setMax(100);
		// The bar runs 0 to 100 and maps to 0 to 1000 ms in steps of 10; 500 ms shows as progress
		// 50. The listener is attached after this call, so the initial setProgress saves nothing.
		seekBar.setProgress(valued4 / 10);
		reading2.setText(" Delay " + valued4 + " MS ");
		 tim3();
		final TextView reading3 = (TextView) findViewById(R.id.reading3);
		final SeekBar seekBar2 = (SeekBar) findViewById(R.id.seekbar2);
		seekBar2.setMax(100);
		seekBar2.setProgress(valued6 / 10);
		reading3.setText(" Delay " + valued6 + " MS ");
		 // lang1 runs after the setText calls above. For its eight languages the readings show its
		 // fixed 500 ms text until a bar is moved.
		 lang1();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 37 becomes 370 ms, written to "call10" at once. The fromUser flag is
				// not checked.
				valued4 = progress * 10;
				// read2 is the localized prefix set by lang1, or "Time Delay" when no language
				// matched.
				reading2.setText(read2 + " " + valued4 + " MS ");
				seekvalue2();
			}
		});
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar2) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar2) { }
			@Override
			public void onProgressChanged(SeekBar seekBar2, int progress,
					boolean fromUser) {
				valued6 = progress * 10;
				reading3.setText(read2 + " " + valued6 + " MS ");
				seekvalue3();
			}
		});
	}
	/**
	 * Writes 50 to flash5 and shows the "on" image; offalert writes 10 and shows "off". onsms2 and
	 * offsms2 do the same for sms5 with 60 and 20.
	 */
	public void onalert(View v) {
		offlisten();
		ImageView offFlashView = (ImageView) findViewById(R.id.offflash8);
		ImageView onFlashView = (ImageView) findViewById(R.id.onfflash8);
		onFlashView.setVisibility(View.VISIBLE);
		offFlashView.setVisibility(View.INVISIBLE);
	}
	public void offalert(View v) {
		onlisten();
		ImageView offFlashView = (ImageView) findViewById(R.id.offflash8);
		ImageView onFlashView = (ImageView) findViewById(R.id.onfflash8);
		offFlashView.setVisibility(View.VISIBLE);
		onFlashView.setVisibility(View.INVISIBLE);
	}
	public void onsms2(View v) {
		offlisten1();
		ImageView offSmsView = (ImageView) findViewById(R.id.offsms8);
		ImageView onSmsView = (ImageView) findViewById(R.id.onsms8);
		onSmsView.setVisibility(View.VISIBLE);
		offSmsView.setVisibility(View.INVISIBLE);
	}
	public void offsms2(View v) {
		onlisten1();
		ImageView offSmsView = (ImageView) findViewById(R.id.offsms8);
		ImageView onSmsView = (ImageView) findViewById(R.id.onsms8);
		offSmsView.setVisibility(View.VISIBLE);
		onSmsView.setVisibility(View.INVISIBLE);
	}
	/**
	 * The five colour buttons only swap the back2 image. It shows only after backlight has made
	 * back2 visible.
	 */
	public void greenlight(View v) {
		ImageView backView = (ImageView) findViewById(R.id.back2);
		backView.setImageResource(R.drawable.green7);
	}
	public void yellowlight(View v) {
		ImageView backView = (ImageView) findViewById(R.id.back2);
		backView.setImageResource(R.drawable.yellow7);
	}
	public void purplelight(View v) {
		ImageView backView = (ImageView) findViewById(R.id.back2);
		backView.setImageResource(R.drawable.purple7);
	}
	public void bluelight(View v) {
		ImageView backView = (ImageView) findViewById(R.id.back2);
		backView.setImageResource(R.drawable.blue7);
	}
	public void orangelight(View v) {
		ImageView backView = (ImageView) findViewById(R.id.back2);
		backView.setImageResource(R.drawable.orange7);
	}
	/**
	 * Shows the strobe screen and starts the tick chain at once with the flash toggling, then
	 * wires the delay slider.
	 */
	public void strobelight(View v) {
		setContentView(R.layout.strobe);
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);		 	 	
		t.setScreenName(pathstrobe);	 
		t.send(new HitBuilders.AppViewBuilder().build());
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.bringToFront();
		// timer2 posts with the in-memory timerw before tim() reloads it. The first tick therefore
		// uses the old value, e.g. 500 on a fresh start even if 300 is saved.
		timer2();
		strobeon = 2;
		final TextView reading = (TextView) findViewById(R.id.reading);
		tim();
		final SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setMax(100);
		// The bar maps 0 to 100 onto 0 to 1000 ms in steps of 10. For example, timerw 500 shows as
		// progress 50.
		seekBar.setProgress(timerw / 10);
		reading.setText("Time Delay " + timerw + "MS ");
		lang2();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Saving under "timer10" is enough to retime the running strobe, because every
				// tick rereads it. A slider at 0 saves 0, which tim() turns into 500.
				valued = progress * 10;
				reading.setText(read2 + " " + valued + " MS ");
				seekvalue();
			}
		});
	}
	public void seekvalue() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("timer10", valued);
		edit.commit();
	}
	public void seekvalue2() {
		SharedPreferences prefs2 = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit2 = prefs2.edit();
		edit2.putInt("call10", valued4);
		edit2.commit();
	}
	public void seekvalue3() {
		SharedPreferences prefs3 = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit3 = prefs3.edit();
		edit3.putInt("sms12", valued6);
		edit3.commit();
	}
	/**
	 * "call10" defaults to -1 when missing. Any value below 2, including 0 from a slider at zero,
	 * becomes 500. tim3 does the same for "sms12".
	 */
	public void tim2() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		valued4 = prefs.getInt("call10", -1);
		if (valued4 < 2) {
			valued4 = 500;
		}
	}
	public void tim3() {
		SharedPreferences prefsc = PreferenceManager
				.getDefaultSharedPreferences(this);
		valued6 = prefsc.getInt("sms12", -1);
		if (valued6 < 2) {
			valued6 = 500;
		}
	}
	/**
	 * Toggles the flash strobe. Turning it on clears every colour flag, so only the flash blinks,
	 * and starts a new tick chain. Turning it off only clears strobeon; the running chain stops
	 * itself at the next tick that switches the torch off.
	 */
	public void strobestart(View v) {
		if (strobeon == 0) {
			strobeon = 2;
			strobep = 0;
			strobey = 0;
			strobeg = 0;
			strobe0 = 0;
			strobeb = 0;
			mIsRunning = true;
			timer2();
		} else {
			strobeon = 0;
		}
	}
	/**
	 * Adds yellow to the screen blink and shows back22 on the first colour press. A new tick chain
	 * starts only when strobeon is not 2; otherwise the running chain already switches the
	 * colours. Orange, blue and green follow the same steps.
	 */
	public void strobeyellow(View v) {
		if (screenstrobe == 0) {
			final ImageView backView = (ImageView) findViewById(R.id.back22);
			backView.setVisibility(View.VISIBLE);
			screenstrobe = 2;
		}
		final ImageView backView2 = (ImageView) findViewById(R.id.back22);
		backView2.setImageResource(R.drawable.yellow7);
		strobey = 2;
		if (strobeon != 2) {
			mIsRunning = true;
			timer2();
		}
		backlight2();
	}
	public void strobeorange(View v) {
		if (screenstrobe == 0) {
			final ImageView backView = (ImageView) findViewById(R.id.back22);
			backView.setVisibility(View.VISIBLE);
			screenstrobe = 2;
		}
		final ImageView backView2 = (ImageView) findViewById(R.id.back22);
		backView2.setImageResource(R.drawable.orange7);
		strobe0 = 2;
		if (strobeon != 2) {
			mIsRunning = true;
			timer2();
		}
		backlight2();
	}
	public void strobeblue(View v) {
		if (screenstrobe == 0) {
			final ImageView backView = (ImageView) findViewById(R.id.back22);
			backView.setVisibility(View.VISIBLE);
			screenstrobe = 2;
		}
		final ImageView backView2 = (ImageView) findViewById(R.id.back22);
		backView2.setImageResource(R.drawable.blue7);
		strobeb = 2;
		if (strobeon != 2) {
			mIsRunning = true;
			timer2();
		}
		backlight2();
	}
	/**
	 * Unlike the other colours, purple starts the second chain, which switches colours without
	 * touching the flash. Each press calls timer4 again, regardless of strobeon.
	 */
	public void strobepurple(View v) {
		if (screenstrobe == 0) {
			final ImageView backView = (ImageView) findViewById(R.id.back22);
			backView.setVisibility(View.VISIBLE);
			screenstrobe = 2;
		}
		final ImageView backView2 = (ImageView) findViewById(R.id.back22);
		backView2.setImageResource(R.drawable.purple7);
		strobep = 2;
		mIsRunning2 = true;
		timer4();
		backlight2();
	}
	public void strobegreen(View v) {
		if (screenstrobe == 0) {
			final ImageView backView = (ImageView) findViewById(R.id.back22);
			backView.setVisibility(View.VISIBLE);
			screenstrobe = 2;
		}
		final ImageView backView2 = (ImageView) findViewById(R.id.back22);
		backView2.setImageResource(R.drawable.green7);
		strobeg = 2;
		if (strobeon != 2) {
			mIsRunning = true;
			timer2();
		}
		backlight2();
	}
	/**
	 * Hides the bulb and its indicator so the colour image is not covered.
	 */
	public void backlight2() {
		ImageView bulbView = (ImageView) findViewById(R.id.bulb4);
		ImageView onIndicator = (ImageView) findViewById(R.id.on);
		bulbView.setVisibility(View.INVISIBLE);
		onIndicator.setVisibility(View.INVISIBLE);
	}
	/**
	 * Hides back22 and stops only the second chain. The colour flags stay set, so the first chain,
	 * if running, keeps switching the hidden image.
	 */
	public void backlightoff(View view) {
		ImageView backView = (ImageView) findViewById(R.id.back22);
		ImageView bulbView = (ImageView) findViewById(R.id.bulb4);
		ImageView onIndicator = (ImageView) findViewById(R.id.on);
		backView.setVisibility(View.INVISIBLE);
		bulbView.setVisibility(View.INVISIBLE);
		onIndicator.setVisibility(View.INVISIBLE);
		screenstrobe = 0;
		stop4();
	}
	/**
	 * Starts a tick chain after timerw ms. Handler does not merge posts, so a call while a tick is
	 * pending queues a second chain. stop2's removeCallbacks drops every pending post of the
	 * runnable.
	 */
	public void timer2() {
		mIsRunning = true;
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, timerw);
	}
	/**
	 * Ends the chain and adds this run's elapsed time to timeSwapBuff.
	 */
	public void stop2() {
		mIsRunning = false;
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
	}
	/**
	 * Reloads the strobe delay from "timer10", using 500 when the key is missing (-1) or below 2.
	 */
	public void tim() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		timerw = prefs.getInt("timer10", -1);
		if (timerw < 2) {
			timerw = 500;
		}
	}
	/**
	 * Strobe version of the torch toggle. It opens cam1 when none is held and lights it with a
	 * fresh preview, or switches it off and releases it. There is no screen-light fallback and no
	 * preference write. Switching off also ends the tick chain if strobeon is 0, and shows the
	 * menu if menuflash asked for it.
	 */
	public void flashstrobe() {
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		ImageButton flashButton = (ImageButton)
				findViewById(R.id.buttonFlashlight);
		ImageView bulbView = (ImageView) findViewById(R.id.bulb4);
		ImageView onIndicator = (ImageView) findViewById(R.id.on);
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// The off half of each blink releases the camera, so the camera is reopened here on
			// every lit half: with timerw 500, it opens at 500 ms, is released at 1000 ms and
			// reopens at 1500 ms.
			if (torchon == 0) {
				preview = (SurfaceView)findViewById(R.id.PREVIEW);
				mHolder = preview.getHolder();
				mHolder.addCallback(this);
				try {
					cam1 = Camera.open();
					camopen = 0;
				} catch (RuntimeException ex) { 
					Toast.makeText(this, "The flashlight are in use by another app.", Toast.LENGTH_LONG).show();
					{camopen=1;
					if (cam1 != null)
					{cam1.release();
					cam1 = null;
					}
					return;
					}
				}
			}	
			if (camopen == 0) {
				try {
					cam1.setPreviewDisplay(mHolder);
					cam1.startPreview();
				} catch (Exception ex) {
				}
				if (cam1.getParameters() != null)
				{
					cameraParams = cam1.getParameters();
				}
				// Without torch mode the camera is released with isLighOn still false, so every
				// following tick reopens and releases it.
				if(cameraParams.getSupportedFlashModes() == null
						|| !cameraParams.getSupportedFlashModes().contains(android.hardware.Camera.Parameters.FLASH_MODE_TORCH))
				{
					cam1.stopPreview();
					cam1.setPreviewCallback(null);
					cam1.release();
					cam1 = null;
					return;
				}
			}
			if (isLighOn) {
						flashButton.setImageResource(R.drawable.flashon);
						bulbView.setBackgroundResource(R.drawable.off);
						onIndicator.setBackgroundResource(R.drawable.off);
						cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); 
						cam1.setParameters(cameraParams);
						cam1.stopPreview();
						cam1.setPreviewCallback(null);
						isLighOn = false;	
						cam1.release();	
						cam1 = null;
						torchon = 0;
						// strobeon is 0 only after strobestart was toggled off, after menuflash,
						// or after the exit dialog. That makes this the point where the chain
						// ends.
						if (strobeon == 0) {
							stop2();
						}
						if (menuexit == 2)
						{
							menuexit = 0;
							setContentView(R.layout.light_main);
							mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
							mp.start();
							AdView adView = (AdView) this.findViewById(R.id.adView);
							AdRequest adRequest = new AdRequest.Builder().build();
							adView.loadAd(adRequest);
						}
					} else {
						flashButton.setImageResource(R.drawable.flashoff);
						bulbView.setBackgroundResource(R.drawable.on);
						onIndicator.setBackgroundResource(R.drawable.on);
						cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						cam1.setParameters(cameraParams);
						// The preview is started again after the torch mode is set, in addition to
						// the start above.
						cam1.startPreview();
						isLighOn = true;
						torchon = 2;
					}
		}
	}
	/**
	 * With the strobe running this does not leave at once: if the torch is off, this call
	 * lights it, and the next tick turns it off, stops the chain and shows the menu. If it is on,
	 * all of this happens now.
	 */
	public void menuflash(View v) {
		if (strobeon == 2) {
			strobeon = 0;
			menuexit = 2;
			flashstrobe();
		} else {
			setContentView(R.layout.light_main);
			analyticmenu();
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		}
	}
	@Override
	public void onBackPressed () {
	if (torchon != 2) {
	if (strobeon != 2) {
	if (shineon != 2) {
		inter();
		}}}
		if (torchon == 2) {
			new AlertDialog.Builder(this)
					.setTitle("Really Exit?")
					.setMessage("Are you sure you want to off flashlight ?")
					.setNegativeButton(android.R.string.no, null)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {	
									// torchon is 2 here, so this flashon1 call switches the torch
									// off and releases cam1.
									flashon1();
									inter();
								}
							}).create().show();
		}
		
		if (strobeon == 2) {
			new AlertDialog.Builder(this)
			.setTitle("Really Exit?")
			.setMessage("Are you sure you want to off Strobelight ?")
			.setNegativeButton(android.R.string.no, null)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0,
								int arg1) {	
							// strobeon is cleared before stop2, so a tick that still runs cannot
							// restart anything.
							strobeon = 0;							
							stop2();
							// In the off half of a blink the strobe holds no camera.
							if (cam1 != null) {
								cam1.release();
								cam1 = null;
								torchon = 0;
								isLighOn = false;
							}
							inter();
						}
					}).create().show();
}
		if (shineon == 2) {
			new AlertDialog.Builder(this)
			.setTitle("Really Exit?")
			.setMessage("Are you sure you want to off magnifier ?")
			.setNegativeButton(android.R.string.no, null)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0,
								int arg1) {	
							// shineon 2 means isLighOn2 is true, so cameraflash switches the
							// magnifier torch off before its camera is released.
							cameraflash();
							mCamera.release();
							inter();
						}
					}).create().show();
}
	}
	/**
	 * Keeps the screen on for as long as this window is shown, for every screen of the activity.
	 */
	private void disablePhoneSleep() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * Leaving the magnifier with its torch off keeps its camera, and every torch toggle registers the
	 * call listener, so both are let go here.
	 */
	@Override
	protected void onDestroy() {
		if (mCamera != null) {
			mCamera.release();
		}
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	long userInteractionTime = 0;
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();		
		userInteractionTime = System.currentTimeMillis();
		if (torchon == 2) {
			flashon1();
			finish();
		}
		if (strobeon == 2) {
			strobeon = 0;
			finish();
		}
		if (shineon == 2) {
			cameraflash();
			mCamera.release();
			finish();
		}
	}
	/**
	 * flash5 holds 50 or 10 and sms5 holds 60 or 20. startalert treats any other value as unset.
	 * The ringing handler writes 10 through onlisten and the idle handler writes 50 through
	 * offlisten.
	 */
	public void offlisten() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("flash5", 50);
		edit.commit();
	}
	public void onlisten() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("flash5", 10);
		edit.commit();
	}
	public void offlisten1() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("sms5", 60);
		edit.commit();
	}
	public void onlisten1() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("sms5", 20);
		edit.commit();
	}
	/**
	 * Screen names sent to the analytics tracker for each screen and for the store link.
	 */
	String path = "Main View";
	String pathstrobe = "Strobe View";
	String pathcandle = "Candle View";
	String pathmagnify = "Magnify View";
	String pathalert = "Flashalert View";
	String pathmenu = "Menu View";
	String pathlink = "Coupon Link";
	private boolean mRunning = false;
	private Handler mHandler = new Handler();
	private SoundMeter mSensor;
	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;
	private TextView myText = null;
	private PowerManager.WakeLock mWakeLock;
	private int mThreshold;
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// Ringing turns off whichever light is on and records that in flashyes; the off-hook state
		// is ignored. With the torch lit, a ring switches it off, and the later idle state
		// relights it with flashyes 2. A lit magnifier instead finishes the activity.
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				phonest = 2;
				if (torchon == 2) {
					onlisten();
					flashon1();
					flashyes = 2;
				}
				if (shineon == 2) {
					cameraflash();
					mCamera.release();
					finish();
					flashyes = 5;
				}
				incall = 2;
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (incall == 2) {
					if (flashyes == 2) {
						offlisten();
						flashon1();
						flashyes = 0;
					}
					// The activity was finished when the magnifier was on, so nothing is relit,
					// only the marker changes.
					if (flashyes == 5) {
						flashyes = 1;
					}
					incall = 0;
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};
	/**
	 * Prefix for the slider readings, replaced by lang1 or lang2 when the device language matches.
	 */
	String read2 = "Time Delay";
	/**
	 * Starts the colour-only chain with the current timerw. It shares startTime with timer2, so
	 * calling it resets the first chain's time base too.
	 */
	public void timer4() {
		mIsRunning2 = true;
		startTime = SystemClock.uptimeMillis();
		customHandler2.postDelayed(updateTimerThread2, timerw);
	}
	/**
	 * Ends the colour-only chain and adds its elapsed time to the shared timeSwapBuff.
	 */
	public void stop4() {
		mIsRunning2 = false;
		timeSwapBuff += timeInMilliseconds;
		customHandler2.removeCallbacks(updateTimerThread2);
	}
	private Runnable updateTimerThread2 = new Runnable() {
		// Same colour switching as updateTimerThread, but without flashstrobe. Because both share
		// chagem, with both chains running each one flips the phase, and the colour shown depends
		// on how their ticks interleave.
		public void run() {
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			int milliseconds = (int) (updatedTime % 1000);
			if (strobey == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.yellow7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobep == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.purple7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobe0 == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.orange7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobeb == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.blue7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			if (strobeg == 2) {
				if (chagem > 0) {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.green7);
					chagem = 0;
				} else {
					ImageView backView = (ImageView) findViewById(R.id.back22);
					backView.setImageResource(R.drawable.white7);
					chagem = chagem + 1;
				}
			}
			// Rereads the delay so a slider change also retimes this chain.
			tim(); 	
			if (mIsRunning2) {
				customHandler2.postDelayed(this, timerw);
			}
		}
	};	
	/**
	 * A fragment whose view is inflated from the light_main layout.
	 */
	public static class PlaceholderFragment extends Fragment {
		public PlaceholderFragment() {
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.light_main, container,
					false);
			return rootView;
		}
	}
	/**
	 * The click plays even when magnify2 could not open the camera and fell back to the menu.
	 */
	public void magnify(View view) {
		magnify2();
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
	}
	private Camera mCamera;
	private CameraPreview mPreview;
	/**
	 * Returns null instead of throwing when Camera.open fails, so every caller must check the
	 * result.
	 */
	public static Camera getCameraInstance(){
		Camera c = null;
		try {
			c = Camera.open();
		}
		catch (Exception e){
		}
		return c;
	}
	/**
	 * Opens the magnifier camera into mCamera, shows its preview in camera_preview and lights its
	 * torch at once. If the camera cannot be opened, it shows a toast and the menu layout.
	 */
	public void magnify2() {
		setContentView(R.layout.magnifyer);
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);		 
		t.setScreenName(pathmagnify);	
		t.send(new HitBuilders.AppViewBuilder().build());
		mCamera = getCameraInstance();
		if (mCamera == null) {
			Toast.makeText(this, "The flashlight are in use by another app.", Toast.LENGTH_LONG).show();
			setContentView(R.layout.light_main);
			return;
		}
		// Rotates the preview display by 90 degrees clockwise for the portrait layout.
		mCamera.setDisplayOrientation(90);
		mPreview = new CameraPreview(this, mCamera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(mPreview);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Brings the banner above the preview view just added to the frame.
		adView.bringToFront();
		cameraflash();
	}
	public void onflash(View view) {
		cameraflash();
	}
	/**
	 * Toggles the magnifier torch on mCamera. Parameters are read only when the torch is off.
	 * First call: read parameters, set TORCH, start preview, torchonlight and shineon 2. Second
	 * call: reuse those parameters, set OFF, both flags 0. The preview keeps running and the
	 * camera is kept.
	 */
	public void cameraflash() {
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			if (torchonlight == 0) {
				cameraParams = mCamera.getParameters();
			}
			if (isLighOn2) {
				{cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(cameraParams);
				}isLighOn2 = false;
				torchonlight = 0;
				shineon = 0;
			} else {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(cameraParams);
				mCamera.startPreview();
				isLighOn2 = true;
				torchonlight = 2;
				shineon = 2;
			}
		}
	}
	/**
	 * Turns the magnifier torch off if lit and releases mCamera before showing the menu. The field
	 * still references the released camera afterwards.
	 */
	public void menumag(View v) {
		if (shineon == 2) {
			cameraflash();
		}
		mCamera.release();
		setContentView(R.layout.light_main);
		analyticmenu();
		mp = MediaPlayer.create(getApplicationContext(), R.raw.blop);
		mp.start();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	/**
	 * Toggles between starting and stopping the preview, writing back parameters read while not
	 * frozen. Just after opening, isfreezeOn is false, so the first press calls startPreview on a
	 * running preview and the second press stops it.
	 */
	public void camerafreeze(View view) {
		if (torchonfreeze == 0) {
			cameraParams = mCamera.getParameters();
		}
		if (isfreezeOn) {
			{mCamera.setParameters(cameraParams);
			mCamera.stopPreview();
			}isfreezeOn = false;
			torchonfreeze = 0;
		} else {
			mCamera.setParameters(cameraParams);
			mCamera.startPreview();
			isfreezeOn = true;
			torchonfreeze = 2;
		}
	}
	/**
	 * Steps the zoom index up by one until getMaxZoom; at the maximum nothing changes. unzoom
	 * steps it down to 0. Devices without zoom support ignore both.
	 */
	public void zoom(View view) {
		Camera.Parameters params = mCamera.getParameters();
		if (params.isZoomSupported()) {
			int maxZoomLevel = params.getMaxZoom();
			int currentZoomLevel = params.getZoom();
			if (currentZoomLevel < maxZoomLevel) {
				currentZoomLevel = currentZoomLevel + 1;
				params.setZoom(currentZoomLevel);
				mCamera.setParameters(params);
			}
		}
	}
	public void unzoom(View view) {
		Camera.Parameters params = mCamera.getParameters();
		if (params.isZoomSupported()) {
			int currentZoomLevel = params.getZoom();
			if (currentZoomLevel > 0) {
				currentZoomLevel = currentZoomLevel - 1;
				params.setZoom(currentZoomLevel);
				mCamera.setParameters(params);
			}
		}
	}
	/**
	 * Opens a Google Play listing in the store app. If no activity handles the market URI, it
	 * falls back to the web page.
	 */
	public void coupon2(View view) {
		Tracker t = ((AnalyticsSampleApp) this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);		 
		t.setScreenName(pathlink);	 
		t.send(new HitBuilders.AppViewBuilder().build());
		try {
			startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.percent_calculator")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.example.percent_calculator")));
		}
	}
	/**
	 * Configures the rating prompt to wait 2 days and 2 launches, using English phrases.
	 * ratinglang then calls setPhrases again for the eight languages it knows.
	 */
	public void rating() {
		appRater = new AppRater(this);
		appRater.setDaysBeforePrompt(2);
		appRater.setLaunchesBeforePrompt(2);
		appRater.setPhrases("Rate this app", "Please rate us 5 star on Google play.", "Rate now", "Later", "No, thanks");		
		ratinglang();
		appRater.setTargetUri("https://play.google.com/store/apps/details?id=%1$s");
		appRater.setPreferenceKeys("app_rater","flag_dont_show","launch_count","first_launch_time");
		appRater.show();
	}
	public void ratinglang() {
		// Only the language code is compared; the region is ignored. Any language other than the
		// eight listed keeps the English phrases.
		String ln = Locale.getDefault().getLanguage();
		if (ln.equals("pt")) {
			appRater.setPhrases("Avalie esta app", "Por favor, classifique-nos 5 estrelas no Google play.", "Taxa de agora", "Mais tarde", "Não, obrigado");
		}
		if (ln.equals("ru")) {
			appRater.setPhrases("Оценить это приложение", "Пожалуйста, оцените нас 5 звезд на Google play.", "Оценить сейчас", "позже", "Нет, спасибо");
		}
		if (ln.equals("de")) {
			appRater.setPhrases("Bewerten Sie diese App", "Bitte bewerten Sie uns 5 Sterne auf Google Play.", "Jetzt bewerten", "Später", "Nein, danke");
		}
		if (ln.equals("fr")) {
			appRater.setPhrases("Noter cette app", "Se il vous plaît nous taux de 5 étoiles sur Google Play.", "Évaluer maintenant", "Plus tard", "Non, merci");
		}
		if (ln.equals("es")) {
			appRater.setPhrases("Calificar este programa", "Favor puntuar 5 estrellas en Google play.", "Vota ahora", "Más tarde", "No, gracias");
		}
		if (ln.equals("ro")) {
			appRater.setPhrases("Evaluați această aplicație ", " Vă rugăm să ne apreciați de 5 stele de pe Google Play. ", " Rate acum ", " Mai târziu ", " Nu, mulțumesc");
		}
		if (ln.equals("tr")) {
			appRater.setPhrases("Bu uygulamayı oylayın", "Bizi oranı Lütfen 5 yıldız üzerinde Google play.", "Rate artık", "Sonra", "Hayır, teşekkürler");
		}
		if (ln.equals("ar")) {
			appRater.setPhrases("قيم هذا التطبيق", "يرجى معدل لنا 5 نجوم على Google play.", "معدل الآن", "فيما بعد", "لا شكرا");
		}
}
	 
	private InterstitialAd interstitial;
	/**
	 * Request built in onCreate and used for both the first banner and the interstitial. Other
	 * screens build their own.
	 */
	AdRequest adRequest;
	/**
	 * Once an interstitial has been closed, inter2 is above 0 and the exit dialog shows instead.
	 * Before that, the exit dialog also shows when no ad has loaded.
	 */
	public void inter() {
		if (inter2 > 0) { 
		      go();
} else {
		if (interstitial.isLoaded()) {
		    interstitial.show();
		 } else {
		      go();
		 }
	}}
	/**
	 * Localizes the flash-alert screen, so it must run after that layout is set, or the lookups
	 * find nothing. It also sets read2, which the slider listeners use for later readings.
	 */
	public void lang1() {
		String ln=Locale.getDefault().getLanguage();
		TextView title2 = (TextView) findViewById(R.id.title2);
		TextView incomingcall = (TextView) findViewById(R.id.incomingcall);
		TextView reading2 = (TextView) findViewById(R.id.reading2);
		TextView incomingcall2 = (TextView) findViewById(R.id.incomingcall2);
		TextView reading3 = (TextView) findViewById(R.id.reading3);
		if (ln.equals("fr")) {
			title2.setText("Alerte flash");
			incomingcall.setText("Appel entrant");
			incomingcall2.setText("texte entrant");
			reading2.setText("Délai de 500 ms");
			reading3.setText("Délai de 500 ms");
			read2 = "Délai de";
		}
		if (ln.equals("de")) {
			title2.setText("Flash Benachrichtigung");
			incomingcall.setText("Eingehender Anruf");
			incomingcall2.setText("eingehende Text");
			reading2.setText("Verzögerung 500 ms");
			reading3.setText("Verzögerung 500 ms");
			read2 = "Verzögerung";
		}
		if (ln.equals("ru")) {
			title2.setText("Вспышка оповещения");
			incomingcall.setText("Входящий звонок");
			incomingcall2.setText("Входящий Текст");
			reading2.setText("Задержка 500 мс");
			reading3.setText("Задержка 500 мс");
			read2 = "Задержка";
		}
		if (ln.equals("es")) {
			title2.setText("Alerta de flash");
			incomingcall.setText("llamada entrante");
			incomingcall2.setText("Texto entrante");
			reading2.setText("Retrasar 500 ms");
			reading3.setText("Retrasar 500 ms");
			read2 = "Retrasar";
		}
		if (ln.equals("pt")) {
			title2.setText("Alerta do Flash");
			incomingcall.setText("chamada recebida");
			incomingcall2.setText("mensagem recebida");
			reading2.setText("Atrasar 500 ms");
			reading3.setText("Atrasar 500 ms");
			read2 = "Atrasar";
		}
		if (ln.equals("ro")) {
			title2.setText("Alerte Flash");
			incomingcall.setText("apel de intrare");
			incomingcall2.setText("text primite");
			reading2.setText("Întârziere 500 ms");
			reading3.setText("Întârziere 500 ms");
			read2 = "Întârziere";
		}
		if (ln.equals("tr")) {
			title2.setText("flaş Uyarılar");
			incomingcall.setText("gelen çağrı");
			incomingcall2.setText("gelen metin");
			reading2.setText("Gecikme 500 Ms");
			reading3.setText("Gecikme 500 Ms");
			read2 = "Gecikme";
		}
		if (ln.equals("ar")) {
			title2.setText("تنبيهات فلاش");
			incomingcall.setText("مكالمة واردة");
			incomingcall2.setText("النص الوارد");
			reading2.setText("تأخير 500 السيدة");
			reading3.setText("تأخير 500 السيدة");
			read2 = "تأخير ";
		}
	}
	/**
	 * Localizes the strobe reading and sets read2 for the slider listener. It must run after the
	 * strobe layout is set.
	 */
	public void lang2() {
		String ln = Locale.getDefault().getLanguage();
		TextView reading = (TextView) findViewById(R.id.reading);
		if (ln.equals("fr")) {
			reading.setText("Délai de 500 ms");
			read2 = "Délai de";
		}
		if (ln.equals("de")) {
			reading.setText("Verzögerung 500 ms");
			read2 = "Verzögerung";
		}
		if (ln.equals("ru")) {
			reading.setText("Задержка 500 мс");
			read2 = "Задержка";
		}
		if (ln.equals("es")) {
			reading.setText("Retrasar 500 ms");
			read2 = "Retrasar";
		}
		if (ln.equals("pt")) {
			reading.setText("Atrasar 500 ms");
			read2 = "Atrasar";
		}
		if (ln.equals("ro")) {
			reading.setText("Întârziere 500 ms");
			read2 = "Întârziere";
		}
		if (ln.equals("tr")) {
			reading.setText("Gecikme 500 Ms");
			read2 = "Gecikme";
		}
		if (ln.equals("ar")) {
			reading.setText("تأخير 500 السيدة");
			read2 = "تأخير ";
		}
	}
	/**
	 * Asks for confirmation before exiting. Yes finishes the activity and No just dismisses the
	 * dialog.
	 */
	public void go() {
			new AlertDialog.Builder(this)
			.setTitle("App is Exiting?")
			.setMessage("Click Ok to Continue?")
			.setNegativeButton(android.R.string.no, null)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0,
								int arg1) {	
							finish();
						}
					}).create().show();
	}
	
	/**
	 * 0 until an interstitial has been closed, then 2.
	 */
	int inter2=0;
	
	
}
