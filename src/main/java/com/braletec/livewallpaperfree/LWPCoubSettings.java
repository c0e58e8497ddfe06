/*
 * Edits the same shared preferences file the wallpaper reads, and builds the light-related entries
 * at runtime from the "lightMode" value. The fixed entries come from the XML resource; color
 * pickers are then added from order 5 upward, and animate checkboxes at order 10 or 11. When
 * lightMode changes, the five dynamic keys are removed and rebuilt for the new mode. The screen
 * also wires the rate and full-version buttons to their store pages, and loads an interstitial ad
 * that is shown when it arrives.
 */
package com.braletec.livewallpaperfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import yuku.ambilwarna.widget.AmbilWarnaPreference;

public class LWPCoubSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AdListener {
	
	private static String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private InterstitialAd interstitial;
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {
		// Only lightMode reshapes the screen; other keys change nothing here, while the
		// wallpaper's own listener still re-sends them.
		if	(	key.equals("lightMode") ) {
			Log.v("lwp", "lightMode onSharedPreferenceChanged");
			String value = sharedPrefs.getString(key, "third");
            // Removing all five dynamic keys first stops a mode switch from leaving entries of the
            // old mode or adding duplicates.
            removePreferences("animateLight1", "animateLight2", "lightColor1", "lightColor2", "lightColor3");
            PreferenceScreen preferenceScreen = getPreferenceScreen();
			// As in onCreate, any value other than the four known modes leaves no light entries at
			// all.
			if (value.equals("third"))
				setLightPreferencesEnebled(false, false, true);
			else if (value.equals("first_second"))
			{
				setLightPreferencesEnebled(true, true, false);
				preferenceScreen.addPreference(createAnimatePreference(10, "animateLight1", 1));
            	preferenceScreen.addPreference(createAnimatePreference(11, "animateLight2", 2));
			}
			else if (	value.equals("first") )
			{
				setLightPreferencesEnebled(true, false, false);
				preferenceScreen.addPreference(createAnimatePreference(10, "animateLight1", 1));
			}
            else if (	value.equals("second") )
            {
            	setLightPreferencesEnebled(false, true, false);
            	// Even when it is the only checkbox, the light-2 checkbox takes order 10.
            	preferenceScreen.addPreference(createAnimatePreference(10, "animateLight2", 2));
            }
		}
	}
	
	/**
	 * Keys that are not on the screen are skipped, so calling it with absent keys is harmless.
	 */
	private void removePreferences(String ...strings) {
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		for(String str : strings){
			Preference pref = findPreference(str);
			if ( pref != null)
				preferenceScreen.removePreference(pref);
		}
	}
	
	/**
	 * Adds a color picker for each true flag, in the order light 1, 2, 3. Orders count up from 5,
	 * and the number in each title counts up from 1. For example, (true, true, false) gives
	 * lightColor1 at order 5 and lightColor2 at order 6.
	 */
	private void setLightPreferencesEnebled(boolean light1, boolean light2, boolean light3){
		PreferenceScreen preferenceScreen = getPreferenceScreen();
        int orderStart = 5;
        int lightItterator = 0;
		if(light1){
        	preferenceScreen.addPreference(createColorPickerPreference(orderStart++, "lightColor1", ++lightItterator));
        }
        if(light2){
        	preferenceScreen.addPreference(createColorPickerPreference(orderStart++, "lightColor2", ++lightItterator));
        }
        if(light3){
        	preferenceScreen.addPreference(createColorPickerPreference(orderStart++, "lightColor3", ++lightItterator));
        }
	}
	
	/**
	 * The attribute set is null, so the key, title, order and default are all set in code.
	 */
	private Preference createColorPickerPreference(int order, String keyName, int lNum) {
		Preference p = new AmbilWarnaPreference(this, null);
    	// Matches the fallback the wallpaper uses when reading a light color.
    	p.setDefaultValue(LWPCoub.DEFAULT_LIGHT_COLOR);
    	p.setKey(keyName);
    	p.setTitle("Pick a color for the light" + lNum);
    	p.setOrder(order);
		return p;
	}

	private Preference createAnimatePreference(int order, String keyName, int lNum) {
		Preference p = new CheckBoxPreference(this);
    	// A false default matches the fallback the wallpaper uses when it reads the animate keys.
    	p.setDefaultValue(false);
    	p.setKey(keyName);
    	p.setTitle("Animate the light" + lNum);
    	p.setOrder(order);
		return p;
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		//set shared prefs name; it must be the same as SHARED_PREFS_NAME in LWPCoub live wallpaper
		getPreferenceManager().setSharedPreferencesName(LWPCoub.SHARED_PREFS_NAME);	
		// The preferences name must be set before the XML is inflated, so that these entries read
		// and write the wallpaper's file.
		addPreferencesFromResource(R.xml.wallpaper_settings);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		//light dynamic list==================================
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        
		//set a enebled light preferences
        String defValue = "third"; //value by default
        // Runs the same mode-to-entries mapping as onSharedPreferenceChanged; no removal is needed
        // on a freshly inflated screen.
        String value = getPreferenceManager().getSharedPreferences().getString("lightMode", defValue);	
        if (value.equals("third"))
			setLightPreferencesEnebled(false, false, true);
		else if (value.equals("first_second"))
		{
			setLightPreferencesEnebled(true, true, false);
			//add animate check box
            preferenceScreen.addPreference(createAnimatePreference(10, "animateLight1", 1));
            preferenceScreen.addPreference(createAnimatePreference(11, "animateLight2", 2));
		}
		else if (	value.equals("first") )
		{
			setLightPreferencesEnebled(true, false, false);
			//add animate check box
            preferenceScreen.addPreference(createAnimatePreference(10, "animateLight1", 1));
		}
        else if (	value.equals("second") )
        {
        	setLightPreferencesEnebled(false, true, false);
        	//add animate check box
            preferenceScreen.addPreference(createAnimatePreference(10, "animateLight2", 2));
        }
        
        //=================================================
        
        Preference button = findPreference("rateButton");
        // The XML must define "rateButton" and "fullVersionButton", or findPreference returns null
        // and this call throws.
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.braletec.livewallpaperfree"));
            	startActivity(intent);
            	return false;
            }
        });
        Preference buyButton = findPreference("fullVersionButton");
        buyButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
            public boolean onPreferenceClick(Preference preference) {
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.braletec.livewallpaper"));
            	startActivity(intent);
            	return false;
        	}
        });
        
        // The ad request starts as soon as the screen opens; display happens later in onReceiveAd.
        interstitial = new InterstitialAd(this, MY_AD_UNIT_ID);
        // Create ad request.
        AdRequest adRequest = new AdRequest();

        // Begin loading your interstitial.
        interstitial.setAdListener(this);
        interstitial.loadAd(adRequest);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here stops change callbacks from reaching an activity that has been
		// destroyed.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * The AdListener interface requires this callback and the next three; none of them takes any
	 * action.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Display an interstitial when you receive an ad.
	    if (ad == interstitial && interstitial.isReady() ) {
	      interstitial.show();
	    }
	  }
	
}
