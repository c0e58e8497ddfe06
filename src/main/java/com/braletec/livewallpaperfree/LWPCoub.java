/*
 * Runs a Unity scene as an OpenGL live wallpaper and relays its settings, touches, home-screen
 * offsets and orientation to it as string messages through UnityPlayer.UnitySendMessage. onCreate
 * builds the player, its GLES renderer and the swipe listener, opens the shared preferences and
 * sends the starting orientation. Each WallpaperEngine reuses that renderer, creates the gesture
 * detector and pushes the current settings. Any later preference change re-runs getInitPref, which
 * re-reads every setting and sends it to the scene again. Engines also pause or resume the single
 * shared player as their visibility changes.
 */
package com.braletec.livewallpaperfree;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

/**
 * One instance owns one UnityPlayer and one renderer, and every engine created by onCreateEngine
 * uses them through these fields.
 */
public class LWPCoub extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Packed ARGB int used as the fallback whenever a light color key has not been saved yet.
	 */
	public static final int DEFAULT_LIGHT_COLOR = 0xff6699cc; 
	private UnityPlayer player;
	private GLES20Unity renderer;
	private int glesVersion = 2;
	/**
	 * Reassigned by each WallpaperEngine constructor, so all engines feed touches to the detector
	 * made most recently.
	 */
	private GestureDetector gd;
	private boolean enableDoubleTap = true;
	private boolean touchEffect = true;
	private boolean swipeEmul = false;
	private SharedPreferences pPrefs;
	/**
	 * Passed to every gesture detector as its gesture listener; getInitPref switches it on or off
	 * from the "swipeEmul" setting.
	 */
	private GestureLstr simulateSwipe;
	public static final String SHARED_PREFS_NAME = "LWPCoubLWSettings";
	
	@Override
	public void onCreate() {
		super.onCreate();
		player = new UnityPlayer(this);
		// The GLES mode stored in the player's own settings picks both the renderer version and,
		// in the engine, the EGL context version; it falls back to 2.
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		renderer = new GLES20Unity(player, glesVersion);
		simulateSwipe = new GestureLstr();
		
		pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		// Registered here so getInitPref runs on each later change; pPrefs and simulateSwipe must
		// both be set before any engine calls getInitPref.
		pPrefs.registerOnSharedPreferenceChangeListener(this);
		
		//detect screen orientation
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rotations 90 and 270 count as landscape; 0 and 180 count as portrait.
		int rotation = display.getRotation();
		if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			UnityPlayer.UnitySendMessage("Main Camera", "SendRotationChanged", "Landscape");
		}
		else {
			UnityPlayer.UnitySendMessage("Main Camera", "SendRotationChanged", "Portrait");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// quit runs only on the one player created in onCreate; after this no engine can use it.
		if (player!=null)
			player.quit();
	}
	
	@Override
	public Engine onCreateEngine() {
       Engine myEngine = new WallpaperEngine(this);                        
       // Needed so the framework delivers onTouchEvent, which drives the touch messages and the
       // double-tap gesture.
       myEngine.setTouchEventsEnabled(true);   
       return myEngine;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The changed key is ignored: every setting is re-read and re-sent, whichever one changed.
		getInitPref();
	}
	
	/**
	 * Reads the double-tap, touch-effect, light and swipe settings into the fields and pushes each
	 * one to the scene; it must run after onCreate, because it uses pPrefs and simulateSwipe.
	 */
	private void getInitPref() {
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
		touchEffect = pPrefs.getBoolean("touchEffect", true);
		//send setting about touch
		UnityPlayer.UnitySendMessage("Main Camera", "setTouchEffect", touchEffect?"yes":"no");
		//Send setting about light
		String lightMode = pPrefs.getString("lightMode", "third");
		UnityPlayer.UnitySendMessage("Main Camera", "SendLightMode", lightMode);
		sendLightColor(lightMode);
		sendAnimateLight(lightMode);
		// When swipe emulation is on, onOffsetsChanged stops forwarding launcher offsets.
		swipeEmul = pPrefs.getBoolean("swipeEmul", false);
		simulateSwipe.setEnabled(swipeEmul);
	}
	
	private void sendAnimateLight(String lightMode) {
		// In "third" mode, and in any other unrecognized mode, no animate flag is sent.
		if	(	lightMode.equals("first_second") ) {
			boolean animateLight1 = pPrefs.getBoolean("animateLight1", false);
			boolean animateLight2 = pPrefs.getBoolean("animateLight2", false);
			UnityPlayer.UnitySendMessage("Directional light1", "SendAnimateLight", animateLight1?"yes":"no");
			UnityPlayer.UnitySendMessage("Directional light2", "SendAnimateLight", animateLight2?"yes":"no");
		}
		else if (lightMode.equals("first")) {
			UnityPlayer.UnitySendMessage("Directional light1", "SendAnimateLight", pPrefs.getBoolean("animateLight1", false)?"yes":"no");
		}
		else if (lightMode.equals("second")) {
			UnityPlayer.UnitySendMessage("Directional light2", "SendAnimateLight", pPrefs.getBoolean("animateLight2", false)?"yes":"no");
		}
	}

	/**
	 * Sends each active light's color as decimal "r,g,b". For example, 0xff102030 is sent as
	 * "16,32,48" and alpha is dropped. Only the modes "third", "first_second", "first" and
	 * "second" send anything.
	 */
	public void sendLightColor(String lightMode) {
		if (lightMode.equals("third")){
			int color3 = pPrefs.getInt("lightColor3", DEFAULT_LIGHT_COLOR);
			UnityPlayer.UnitySendMessage("Directional light3", "SendLightColor", "" + Color.red(color3) +"," 
					+ Color.green(color3) + "," 
					+ Color.blue(color3) );
		}
		if	(lightMode.equals("first_second")){
			//send 1st light
			int color1 = pPrefs.getInt("lightColor1", DEFAULT_LIGHT_COLOR);
			UnityPlayer.UnitySendMessage("Directional light1", "SendLightColor", "" + Color.red(color1) +"," 
					+ Color.green(color1) + "," 
					+ Color.blue(color1) );
			//send 2nd light
			int color2 = pPrefs.getInt("lightColor2", DEFAULT_LIGHT_COLOR);
			UnityPlayer.UnitySendMessage("Directional light2", "SendLightColor", "" + Color.red(color2) +"," 
					+ Color.green(color2) + "," 
					+ Color.blue(color2) );
		}
		if (lightMode.equals("first")){
			int color1 = pPrefs.getInt("lightColor1", DEFAULT_LIGHT_COLOR);
			UnityPlayer.UnitySendMessage("Directional light1", "SendLightColor", "" + Color.red(color1) +"," 
					+ Color.green(color1) + "," 
					+ Color.blue(color1) );
		}
		if (lightMode.equals("second")){
			int color2 = pPrefs.getInt("lightColor2", DEFAULT_LIGHT_COLOR);
			UnityPlayer.UnitySendMessage("Directional light2", "SendLightColor", "" + Color.red(color2) +"," 
					+ Color.green(color2) + "," 
					+ Color.blue(color2) );
		}
	}
	
/**
 * Its constructor wires the shared renderer and gesture handling into an engine; its overrides
 * keep the shared player in step with visibility and forward offsets and touches.
 */
class WallpaperEngine extends GLEngine {
	public WallpaperEngine(GLWallpaperService wallpaperService) {
        super(wallpaperService);
        // The EGL context version follows the glesVersion that onCreate read, so it matches the
        // renderer made with that same value.
        setEGLContextFactory(new ContextFactory(glesVersion));
        setEGLConfigChooser(new ConfigChooser(5,6,5,0,16,0));
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        
        // The detector is built on the service context and uses simulateSwipe as its gesture
        // listener; double taps are handled by the listener below.
        gd = new GestureDetector(wallpaperService, simulateSwipe);
		gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (enableDoubleTap)
					StartActivity();
				// Every callback returns false; the double tap opens settings only when the
				// "doubleTap" setting is on.
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			
		});
		// Each new engine pushes all current settings to the scene, so a fresh engine starts in
		// sync with stored preferences.
		getInitPref();
	}
	
	 @Override
    public void onVisibilityChanged(boolean visible)
    {
    	// Super and the pause/resume below run only when hiding or when the engine already reports
    	// itself visible; any other show call is dropped.
    	if (isVisible() || !visible)	//call super only when it's required
    	{
    		super.onVisibilityChanged(visible);
	    	if (player!=null){
	    		if (visible) {
	        		player.resume();
	        		// Called right after each resume.
	        		renderer.PauseMediaVolume("401");
	    		}
	    		else{
	    			player.pause();
	    		}
	    	}
    	}
    }
    
    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {
    	// Matches the player's paused state to the engine's visibility before the GL surface is
    	// set up.
    	if (player!=null){
    		if (isVisible()) {
        		player.resume();
    		}
    		else{
    			player.pause();
    		}
    	}
    	super.onSurfaceCreated(holder);
    }
    
    @Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
				yPixelOffset);
		// The preview engine and swipe-emulation mode leave the camera offset unchanged; otherwise
		// xOffset is sent as text, for example 0.5 becomes "0.5".
		if (player != null && !isPreview() && !swipeEmul) {
			UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(xOffset));
		}
    }
    
    @Override
	public void onTouchEvent(MotionEvent event) {
		if (player != null) {
			// Down and move both send the current point as "x,y", for example "120.0,300.5"; up
			// sends an empty payload, and other actions send nothing.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				UnityPlayer.UnitySendMessage("Main Camera", "SendTouchXY", "" + (event.getX()) + ","
						+ (event.getY()));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				UnityPlayer.UnitySendMessage("Main Camera", "SendTouchUp", "");
			}
		}
		// Runs even when player is null, so double-tap and swipe detection keep working.
		gd.onTouchEvent(event);
	}
}	
	
	/**
	 * Opens the settings activity declared by the current wallpaper's info; if there is no
	 * wallpaper info or no settings activity, nothing happens.
	 */
	public void StartActivity() {
		WallpaperManager manager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		WallpaperInfo info = manager.getWallpaperInfo();
		if (info != null) {
			String settingActivity = info.getSettingsActivity();
			if (settingActivity != null) {
				String packageName = info.getPackageName();
				Intent launchIntent = new Intent();
				ComponentName cn = new ComponentName(packageName, settingActivity);
				launchIntent.setComponent(cn);
				// Starting an activity from a Service context requires a new task.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
			}

		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait send a message; any other orientation leaves the scene's
		// last value in place.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			UnityPlayer.UnitySendMessage("Main Camera", "SendRotationChanged", "Landscape");
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			UnityPlayer.UnitySendMessage("Main Camera", "SendRotationChanged", "Portrait");
		}
	}
}
