/*
 * Drives the wallpaper's settings activity under Robolectric and checks what it shows and does:
 * which preferences the screen holds, how the light entries follow the lightMode value in shared
 * preferences, that a colour picked in the dialog is stored and reaches the running wallpaper as a
 * Unity message, which store pages the two buttons open, and which ad calls opening makes. Each
 * test opens a fresh activity with open(). click() taps an entry and then drains the main looper,
 * so the dialog or started activity it leads to can be inspected. Checks read the Robolectric log,
 * where Unity messages and ad calls are written.
 */
package com.braletec.livewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import yuku.ambilwarna.widget.AmbilWarnaPreference;

@RunWith(RobolectricTestRunner.class)
public class LWPCoubSettingsTest {
	/**
	 * The same preferences file the wallpaper and the settings screen use, so edits made here are
	 * what both of them read.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(LWPCoub.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	/** The running wallpaper: the preferences hold their listeners weakly. */
	private LWPCoub wallpaper;

	private static LWPCoubSettings open() {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// preference screen is built before the caller looks at it.
		return Robolectric.buildActivity(LWPCoubSettings.class).setup().get();
	}

	/** The light entries as "key=title", in the order the screen sorts them. */
	private static List<String> lightEntries(LWPCoubSettings settings) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		List<Preference> lights = new ArrayList<>();
		// An entry counts as a light entry when its order is 5 or more and its key doesn't end in
		// Button; everything else the screen shows is expected to fail one of these two tests.
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if (screen.getPreference(i).getOrder() >= 5 && !screen.getPreference(i).getKey().endsWith("Button"))
				lights.add(screen.getPreference(i));
		// Sorting by order gives the sequence the screen displays, which the index order inside
		// the group need not match.
		lights.sort(Comparator.comparingInt(Preference::getOrder));
		List<String> entries = new ArrayList<>();
		for (Preference p : lights)
			entries.add(p.getKey() + "=" + p.getTitle());
		return entries;
	}

	/** Clicks the entry as its screen does when it is tapped. */
	private static void click(LWPCoubSettings settings, String key) {
		// performClick(PreferenceScreen) is hidden on Preference, so it is reached by reflection;
		// it runs the same click handling a tap does.
		ReflectionHelpers.callInstanceMethod(settings.findPreference(key), "performClick",
				ClassParameter.from(PreferenceScreen.class, settings.getPreferenceScreen()));
		// Draining the main looper lets work posted by the click, such as showing the dialog or
		// starting an activity, finish before the test inspects it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensOnTheSettingsXmlWithTheDefaultModesLight() {
		LWPCoubSettings settings = open();
		assertTrue(settings.findPreference("touchEffect") instanceof CheckBoxPreference);
		assertTrue(settings.findPreference("doubleTap") instanceof CheckBoxPreference);
		assertTrue(settings.findPreference("swipeEmul") instanceof CheckBoxPreference);
		// With nothing stored, the mode list starts at third, which leaves one light entry:
		// lightColor3, titled after light1.
		assertEquals("third", ((ListPreference) settings.findPreference("lightMode")).getValue());
		assertEquals(LWPCoub.SHARED_PREFS_NAME, settings.getPreferenceManager().getSharedPreferencesName());
		assertEquals(settings.getString(R.string.rateTitle), settings.findPreference("rateButton").getTitle());
		assertEquals(settings.getString(R.string.fullVersionTitle), settings.findPreference("fullVersionButton").getTitle());
		assertEquals(List.of("lightColor3=Pick a color for the light1"), lightEntries(settings));
		assertTrue(settings.findPreference("lightColor3") instanceof AmbilWarnaPreference);
	}

	@Test
	public void lightEntriesFollowTheStoredModeAndEachChange() {
		prefs.edit().putString("lightMode", "first_second").commit();
		LWPCoubSettings settings = open();
		List<String> firstSecond = List.of("lightColor1=Pick a color for the light1", "lightColor2=Pick a color for the light2",
				"animateLight1=Animate the light1", "animateLight2=Animate the light2");
		assertEquals(firstSecond, lightEntries(settings));
		// Commits made while the screen is open must rebuild the entries at once, without
		// reopening the activity.
		prefs.edit().putString("lightMode", "first").commit();
		assertEquals(List.of("lightColor1=Pick a color for the light1", "animateLight1=Animate the light1"),
				lightEntries(settings));
		prefs.edit().putString("lightMode", "second").commit();
		// In second mode lightColor2 is titled after light1, while first_second titles it after
		// light2.
		List<String> second = List.of("lightColor2=Pick a color for the light1", "animateLight2=Animate the light2");
		assertEquals(second, lightEntries(settings));
		prefs.edit().putString("lightMode", "third").commit();
		assertEquals(List.of("lightColor3=Pick a color for the light1"), lightEntries(settings));
		prefs.edit().putString("lightMode", "first_second").commit();
		assertEquals(firstSecond, lightEntries(settings));

		// A freshly opened screen must read the stored mode rather than show the default entries.
		prefs.edit().putString("lightMode", "second").commit();
		assertEquals(second, lightEntries(open()));
		prefs.edit().putString("lightMode", "first").commit();
		assertEquals(List.of("lightColor1=Pick a color for the light1", "animateLight1=Animate the light1"),
				lightEntries(open()));
	}

	@Test
	public void pickedColourIsStoredAndTheRunningWallpaperSendsIt() {
		// Held in the field so the service stays reachable while the colour changes; otherwise its
		// weakly held listener could be collected and nothing would be sent.
		wallpaper = Robolectric.buildService(LWPCoub.class).create().get();
		LWPCoubSettings settings = open();
		click(settings, "lightColor3");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Touching the hue bar moves the picker off its starting colour, so the stored value can
		// be told apart from DEFAULT_LIGHT_COLOR.
		View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		long now = SystemClock.uptimeMillis();
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): a single down event
		// half way down the bar is enough to set a hue.
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		// Clearing the log before OK leaves only the messages that the confirmation causes.
		ShadowLog.clear();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		int color = prefs.getInt("lightColor3", LWPCoub.DEFAULT_LIGHT_COLOR);
		assertNotEquals(LWPCoub.DEFAULT_LIGHT_COLOR, color);
		// The wallpaper sends a colour as decimal red,green,blue with alpha dropped; for example,
		// 0xff0a141e is sent as 10,20,30.
		String rgb = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
		assertTrue(ShadowLog.getLogsForTag("UnitySendMessage").stream()
				.anyMatch(item -> item.msg.equals("Directional light3.SendLightColor(" + rgb + ")")));
	}

	@Test
	public void rateAndFullVersionOpenTheirStorePages() {
		LWPCoubSettings settings = open();
		click(settings, "rateButton");
		// getNextStartedActivity returns and removes the oldest started intent, so the second call
		// yields the full version's intent, not the rate one.
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating points at this free package; the full version button points at the package
		// without the free suffix.
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.braletec.livewallpaperfree"), rate.getData());
		click(settings, "fullVersionButton");
		Intent full = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, full.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.braletec.livewallpaper"), full.getData());
	}

	@Test
	public void openingRequestsAnInterstitialAndShowsIt() {
		open();
		List<String> ads = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
			ads.add(item.msg.substring(0, item.msg.indexOf('(')));
		// A single opening must load exactly one interstitial and then show it once.
		assertEquals(List.of("loadAd", "show"), ads);
	}
}
