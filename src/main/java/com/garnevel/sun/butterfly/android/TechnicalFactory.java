/*
 * Settings screen for the wallpaper, with banner and interstitial ads. The preference UI stores
 * its values in the "wallpapersettings" file. On every change, loadPrefs copies all five values
 * under new key names into the Pref_Name file that ApplicationFactory reads, turning list entries
 * from strings into ints. The direction option is enabled only while touch rotation is off, and
 * the reset option clears the copied values.
 */
package com.garnevel.sun.butterfly.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TechnicalFactory extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceClickListener{
	
	static final String Pref_Name = "TERI_FLOWER";
	
	Activity context;
	SharedPreferences preference;
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             
             context = this;
             preference = getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
             this.setContentView(R.layout.teri_factory);
             initAd();
             
             // Must run before addPreferencesFromResource so that the screen's preferences are
             // stored in this named file instead of the default one.
             getPreferenceManager().setSharedPreferencesName("wallpapersettings");
             addPreferencesFromResource(R.xml.teri_xml);  
             
             getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
             getPreferenceScreen().findPreference("reset").setOnPreferenceClickListener(this);
             
           
            // The starting state comes from the copied file, because the direction setting is used
            // only when touch rotation is off.
            if(preference.getBoolean("TouchRotate", true)) 
             {
            	 getPreferenceScreen().findPreference("direction").setEnabled(false); 
             }
             else
             {
            	 getPreferenceScreen().findPreference("direction").setEnabled(true); 
             }
     } 
   
void reset()
{
	// Clears only the file the wallpaper reads, so the wallpaper falls back to the defaults in
	// initialization on its next resume. The screen's own stored values stay as they were.
	preference.edit().clear().commit();
	Toast.makeText(getApplicationContext(), "Apply Default Settings Successfully", Toast.LENGTH_SHORT).show();
}
     
@Override
public boolean onPreferenceClick(Preference clicked) {
	reset();
	return false;
}

@Override
public void onResume() {
	super.onResume();

}
@Override
public void onPause() 
{
	
	super.onPause();
}


@Override
public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
	 loadPrefs(pref); 
	
}

/**
 * Copies every key no matter which one changed. A list value that is not a whole number makes
 * Integer.valueOf throw NumberFormatException.
 */
public void loadPrefs(SharedPreferences prefscheck)
{
	SharedPreferences.Editor editor = preference.edit(); 
 	editor.putInt("butterflycount", Integer.valueOf(prefscheck.getString("butterfly", "2")));
 	editor.putInt("rot_speed", Integer.valueOf(prefscheck.getString("rotation_values", "1")));
 	editor.putBoolean("Light", prefscheck.getBoolean("light", false));
 	editor.putBoolean("TouchRotate", prefscheck.getBoolean("rotate", true));
 	editor.putBoolean("Direction", prefscheck.getBoolean("direction", false));
 	
 	editor.commit();
 	 
 	 if(prefscheck.getBoolean("rotate", true)) 
      {
	 	 getPreferenceScreen().findPreference("direction").setEnabled(false); 
      }
      else
      {
    	  getPreferenceScreen().findPreference("direction").setEnabled(true); 
      } 
}


InterstitialAd mInterstitialAd; 

public void requestNewInterstitial() 
{
    AdRequest adRequest = new AdRequest.Builder()
							        .addTestDevice("YOUR_TEST_DEVICE_ID")
							        .build();
   
    mInterstitialAd.loadAd(adRequest);
	
}

public void initAd()
{
	
	AdRequest adRequest = new AdRequest.Builder()
        							   .addTestDevice("YOUR_TEST_DEVICE_ID")
        							   .build();
		    
	AdView adView = this.findViewById(R.id.adView);
	adView.loadAd(adRequest);
	
	
	// The interstitial is requested when the screen opens, so it can already be loaded when
	// onBackPressed shows it.
	mInterstitialAd = new InterstitialAd(this);
	mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
	 
	requestNewInterstitial();
	
}

@Override
public void onBackPressed()
{
	 mInterstitialAd.show();
	super.onBackPressed();
}
}
