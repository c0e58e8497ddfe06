/*
 * Runs the LWPCoub wallpaper service under Robolectric and checks the Unity messages and player
 * calls it makes for its lifecycle, preference changes, launcher offsets, touches and rotations.
 * Engines are attached through the service's binder, the way the system does it, and are then
 * driven by pointer events, visibility changes or offset calls. UnityPlayer writes each message to
 * the Robolectric log. sent() reads that log and clears it, so each assertion sees only what
 * happened since the previous sent(); tests call it before the step they check to drop earlier
 * output. Every test starts with the default display switched on.
 */
package com.braletec.livewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LWPCoubTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the service reads, so edits made here reach its listener.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(LWPCoub.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	/**
	 * Set by start(); attach() binds through it and destroyQuitsThePlayer destroys the service
	 * through it.
	 */
	private ServiceController<LWPCoub> controller;

	@Before
	public void displayOn() {
		// Marks the default display as on and pushes the changed info back through the shadow's
		// changeDisplay, so each test begins with the screen reported as on.
		DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
		info.committedState = Display.STATE_ON;
		ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
				ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, info));
	}

	private LWPCoub start() {
		// Only create() runs here; the controller never binds the service, and attach() calls
		// onBind by hand.
		controller = Robolectric.buildService(LWPCoub.class).create();
		return controller.get();
	}

	/** Attaches a new engine through the service's binder, as Android does. */
	private IWallpaperEngine attach(boolean preview) throws Exception {
		IWallpaperEngine[] engine = new IWallpaperEngine[1];
		// The connection is a bare proxy: it records the engine handed to attachEngine and returns
		// null from every call.
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> {
					if (method.getName().equals("attachEngine"))
						engine[0] = (IWallpaperEngine) args[0];
					return null;
				});
		// The arguments are a fresh window token, the wallpaper window type, the preview flag, a
		// requested size of 320 by 470, empty padding, the default display, the system wallpaper
		// flag and no description.
		IWallpaperService.Stub.asInterface(controller.get().onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
				.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 320, 470,
						new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		// The engine is created from a message posted to the main looper, so engine[0] stays null
		// until this drains it.
		idle();
		return engine[0];
	}

	private static WallpaperService.Engine engineOf(IWallpaperEngine wrapper) {
		// The binder wrapper holds the actual Engine in mEngine; tests that call engine methods
		// directly, such as onOffsetsChanged, need it.
		return ReflectionHelpers.getField(wrapper, "mEngine");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the UnityPlayer stand-in logged under tag since the last sent(). */
	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** The messages that reached Unity since the last call, one "object.method(argument)" each. */
	private static List<String> sent() {
		List<String> messages = log("UnitySendMessage");
		// Clearing drops the lines of every tag, the UnityPlayer one too, so log() after a sent()
		// also sees only newer calls.
		ShadowLog.clear();
		return messages;
	}

	private static void touch(IWallpaperEngine engine, long time, int action, float x, float y) throws Exception {
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); every event here
		// shares downTime 0.
		engine.dispatchPointer(MotionEvent.obtain(0, time, action, x, y, 0));
		idle();
	}

	@Test
	public void startSendsOrientationAndAttachedEngineSendsSettings() throws Exception {
		start();
		// Starting alone sends the orientation, Portrait by default; the settings are sent only
		// once an engine is attached.
		assertEquals(List.of("Main Camera.SendRotationChanged(Portrait)"), sent());
		attach(false);
		List<String> sent = sent();
		assertTrue(sent.contains("Main Camera.setTouchEffect(yes)"));
		assertTrue(sent.contains("Main Camera.SendLightMode(third)"));
		assertTrue(sent.contains("Directional light3.SendLightColor(102,153,204)"));
	}

	@Test
	public void startTurnedNinetyOrTwoSeventyDegreesSendsLandscape() {
		for (int rotation : new int[] {Surface.ROTATION_90, Surface.ROTATION_270}) {
			// The rotation is set before start(), which reads it when the service is created; each
			// pass builds a new service.
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
			start();
			assertEquals(List.of("Main Camera.SendRotationChanged(Landscape)"), sent());
		}
	}

	@Test
	public void newEngineSendsTheLightsOfEachMode() throws Exception {
		start();
		prefs.edit().putBoolean("touchEffect", false).putString("lightMode", "first").commit();
		// The commit sends every setting again, and clearing here keeps only the attach's output
		// for the comparison.
		sent();
		attach(false);
		// The order is touch effect, mode, then each light's colour, then each light's animation
		// flag.
		assertEquals(List.of("Main Camera.setTouchEffect(no)", "Main Camera.SendLightMode(first)",
				"Directional light1.SendLightColor(102,153,204)", "Directional light1.SendAnimateLight(no)"), sent());

		prefs.edit().putString("lightMode", "second").putInt("lightColor2", 0xff010203)
				.putBoolean("animateLight2", true).commit();
		sent();
		attach(false);
		assertEquals(List.of("Main Camera.setTouchEffect(no)", "Main Camera.SendLightMode(second)",
				"Directional light2.SendLightColor(1,2,3)", "Directional light2.SendAnimateLight(yes)"), sent());

		prefs.edit().putString("lightMode", "first_second").putInt("lightColor1", 0xff0a141e).commit();
		sent();
		attach(false);
		assertEquals(List.of("Main Camera.setTouchEffect(no)", "Main Camera.SendLightMode(first_second)",
				"Directional light1.SendLightColor(10,20,30)", "Directional light2.SendLightColor(1,2,3)",
				"Directional light1.SendAnimateLight(no)", "Directional light2.SendAnimateLight(yes)"), sent());

		// With lightColor2 removed, light2's colour falls back to the default, 102,153,204.
		prefs.edit().remove("lightColor2").commit();
		sent();
		attach(false);
		assertTrue(sent().contains("Directional light2.SendLightColor(102,153,204)"));
	}

	@Test
	public void anyPreferenceChangeSendsEverySettingAgain() throws Exception {
		start();
		attach(false);
		sent();
		prefs.edit().putBoolean("doubleTap", false).commit();
		// Changing doubleTap, which none of these messages carries, still resends the touch
		// effect, the mode and the light colour of mode third.
		assertEquals(List.of("Main Camera.setTouchEffect(yes)", "Main Camera.SendLightMode(third)",
				"Directional light3.SendLightColor(102,153,204)"), sent());
	}

	@Test
	public void shownResumesAndHiddenPausesThePlayer() throws Exception {
		start();
		IWallpaperEngine engine = attach(false);
		sent();
		engine.setVisibility(true);
		idle();
		assertEquals(List.of("resume()", "PauseMediaVolume(401)"), log("UnityPlayer"));
		// Clearing between the two steps keeps resume() out of the pause check, since log()
		// returns every UnityPlayer line since the last clear.
		sent();
		engine.setVisibility(false);
		idle();
		assertEquals(List.of("pause()"), log("UnityPlayer"));
	}

	@Test
	public void launcherScrollMovesTheCameraButNotInPreviewNorWithSwipeEmulation() throws Exception {
		start();
		WallpaperService.Engine engine = engineOf(attach(false));
		WallpaperService.Engine preview = engineOf(attach(true));
		sent();
		// onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels): the x offset 0.25 is
		// passed on unchanged as the camera offset.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -80, 0);
		assertEquals(List.of("Main Camera.SetCamOffset(0.25)"), sent());
		// A preview engine sends nothing for offsets.
		preview.onOffsetsChanged(0.25f, 0, 0.25f, 0, -80, 0);
		assertEquals(List.of(), sent());
		prefs.edit().putBoolean("swipeEmul", true).commit();
		sent();
		// With swipeEmul on, launcher offsets are dropped, and only the swipe gesture moves the
		// camera.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -160, 0);
		assertEquals(List.of(), sent());
	}

	private List<String> swipeLeft(IWallpaperEngine engine) throws Exception {
		// Traced with swipe emulation on: the move from 300 to 250 scrolls by distanceX 50, giving
		// 0.5 + 50/320 = 0.65625 on a 320-pixel-wide display. The move to 0 adds 250/320, and the
		// sum of 1.40625 is clamped to 1.0. distanceY is 0, so both moves count as horizontal.
		touch(engine, 0, MotionEvent.ACTION_DOWN, 300, 100);
		touch(engine, 10, MotionEvent.ACTION_MOVE, 250, 100);
		touch(engine, 20, MotionEvent.ACTION_MOVE, 0, 100);
		touch(engine, 30, MotionEvent.ACTION_UP, 0, 100);
		List<String> offsets = new ArrayList<>();
		// Only camera offsets are kept; the touch coordinates sent alongside them are dropped.
		for (String message : sent())
			if (message.startsWith("Main Camera.SetCamOffset("))
				offsets.add(message);
		return offsets;
	}

	@Test
	public void swipeEmulationMovesTheCameraWithTheFingerOnlyWhenOn() throws Exception {
		start();
		IWallpaperEngine engine = attach(false);
		sent();
		// swipeEmul is off by default, so the same swipe moves no camera.
		assertEquals(List.of(), swipeLeft(engine));
		prefs.edit().putBoolean("swipeEmul", true).commit();
		sent();
		assertEquals(List.of("Main Camera.SetCamOffset(" + (0.5f + 50f / 320) + ")", "Main Camera.SetCamOffset(1.0)"),
				swipeLeft(engine));
	}

	@Test
	public void touchDownAndMoveSendCoordinatesAndUpSendsTouchUp() throws Exception {
		start();
		IWallpaperEngine engine = attach(false);
		sent();
		touch(engine, 0, MotionEvent.ACTION_DOWN, 10, 20);
		touch(engine, 10, MotionEvent.ACTION_MOVE, 12.5f, 20);
		touch(engine, 20, MotionEvent.ACTION_UP, 12.5f, 20);
		// A move sends coordinates as a down does, UP sends SendTouchUp, and the CANCEL that
		// follows adds nothing.
		touch(engine, 30, MotionEvent.ACTION_CANCEL, 12.5f, 20);
		assertEquals(List.of("Main Camera.SendTouchXY(10.0,20.0)", "Main Camera.SendTouchXY(12.5,20.0)",
				"Main Camera.SendTouchUp()"), sent());
	}

	private Intent doubleTap() throws Exception {
		IWallpaperEngine engine = attach(false);
		// The second down comes 150 ms after the first, within the double-tap window, and both
		// taps land on the same spot.
		touch(engine, 0, MotionEvent.ACTION_DOWN, 100, 100);
		touch(engine, 50, MotionEvent.ACTION_UP, 100, 100);
		touch(engine, 150, MotionEvent.ACTION_DOWN, 100, 100);
		touch(engine, 200, MotionEvent.ACTION_UP, 100, 100);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void doubleTapOpensTheSettingsOfTheLiveWallpaperUnlessOffOrNoneIsSet() throws Exception {
		start();
		// While this service isn't the set live wallpaper, a double tap starts nothing.
		assertNull(doubleTap());

		// setWallpaperComponent needs this permission before the service can be made the set
		// wallpaper.
		shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LWPCoub.class));
		Intent started = doubleTap();
		assertEquals(new ComponentName(app, LWPCoubSettings.class), started.getComponent());
		// The intent is started from a service rather than an activity, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		prefs.edit().putBoolean("doubleTap", false).commit();
		// With doubleTap off, the gesture is ignored even though the wallpaper is set.
		assertNull(doubleTap());
	}

	@Test
	public void rotationToLandscapeOrPortraitIsSentAndOtherOrientationsAreNot() {
		LWPCoub service = start();
		// A copy of the current configuration, so orientation is the only field that changes
		// between calls.
		Configuration config = new Configuration(app.getResources().getConfiguration());
		sent();
		for (int orientation : new int[] {Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT,
				Configuration.ORIENTATION_UNDEFINED}) {
			config.orientation = orientation;
			service.onConfigurationChanged(config);
		}
		// UNDEFINED sends nothing, so only two messages are expected.
		assertEquals(List.of("Main Camera.SendRotationChanged(Landscape)", "Main Camera.SendRotationChanged(Portrait)"),
				sent());
	}

	@Test
	public void destroyQuitsThePlayer() {
		start();
		sent();
		controller.destroy();
		// Destroying the service quits the player once; sent() had already cleared the start-up
		// calls.
		assertEquals(List.of("quit()"), log("UnityPlayer"));
	}
}
