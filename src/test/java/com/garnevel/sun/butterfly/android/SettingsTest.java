/*
 * Checks the settings screen as Robolectric builds it: its layout, the copy of its values into the
 * TERI_FLOWER file that the wallpaper reads, the greying of the direction option, the reset to
 * defaults, and the ad calls. Ad calls are read back from the log, where the ad classes write
 * under tag Ads.
 */
package com.garnevel.sun.butterfly.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's jobs, through the screen as Robolectric builds it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * The TERI_FLOWER file, kept apart from the screen's own preferences; Robolectric gives each
	 * test a fresh one.
	 */
	final SharedPreferences flower = RuntimeEnvironment.getApplication().getSharedPreferences(TechnicalFactory.Pref_Name, Context.MODE_PRIVATE);

	/**
	 * Collects the messages logged under tag Ads, oldest first, so a test can check both which ad
	 * calls happened and their order.
	 */
	static List<String> adCalls()
	{
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
			calls.add(item.msg);
		return calls;
	}

	@Test
	public void opensWithTheBannerAboveThePreferencesAndCopiesAllFiveOnAChange()
	{
		TechnicalFactory screen = Robolectric.setupActivity(TechnicalFactory.class);
		ViewGroup layout = (ViewGroup) screen.getListView().getParent();
		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertSame(screen.getListView(), layout.getChildAt(1));
		assertFalse(screen.findPreference("direction").isEnabled());

		((ListPreference) screen.findPreference("butterfly")).setValue("3");
		((CheckBoxPreference) screen.findPreference("rotate")).setChecked(false);

		// Changing two settings writes all five keys, with the untouched three at their current
		// values: speed 1, no light, no direction.
		assertEquals(Map.of("butterflycount", 3, "rot_speed", 1, "Light", false, "TouchRotate", false, "Direction", false),
				flower.getAll());
		assertTrue(screen.findPreference("direction").isEnabled());
	}

	@Test
	public void directionOpensEnabledWhileTouchRotationIsOffAndGreysOutWhenItIsOn()
	{
		// Written to the file before the screen opens, so direction's opening state is read from
		// it.
		flower.edit().putBoolean("TouchRotate", false).commit();
		TechnicalFactory screen = Robolectric.setupActivity(TechnicalFactory.class);
		assertTrue(screen.findPreference("direction").isEnabled());

		((ListPreference) screen.findPreference("rotation_values")).setValue("2");
		// The change is copied to the file, and direction then greys out even though the file was
		// preset with touch rotation off.
		assertEquals(2, flower.getInt("rot_speed", 0));
		assertFalse(screen.findPreference("direction").isEnabled());
	}

	@Test
	public void defaultSettingsClearOnlyTheCopiedFileAndTheWallpaperThenUsesItsDefaults()
	{
		TechnicalFactory screen = Robolectric.setupActivity(TechnicalFactory.class);
		((CheckBoxPreference) screen.findPreference("light")).setChecked(true);
		// Position 5 in the list is Default Settings, as the toast below confirms.
		screen.getListView().performItemClick(null, 5, 5);

		assertEquals("Apply Default Settings Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(flower.getAll().isEmpty());
		// The screen's own value survives, so only the copied file was cleared.
		assertTrue(screen.getPreferenceManager().getSharedPreferences().getBoolean("light", false));

		WallpaperHost host = new WallpaperHost().start();
		WallpaperHost.Frame frame = host.nextFrame();
		host.destroy();
		// With the empty file the wallpaper uses its defaults: one scene node, no ray and two
		// butterflies, each turning 0.1 degrees a frame.
		assertEquals(1 + 2, frame.drawn().size());
		WallpaperTest.assertTurns(0.1f, frame);
	}

	@Test
	public void adsLoadOnOpeningAndTheInterstitialShowsOnBackAsTheScreenCloses()
	{
		TechnicalFactory screen = Robolectric.setupActivity(TechnicalFactory.class);
		// Opening the screen loads the banner before the interstitial.
		assertEquals(List.of("banner loadAd", "interstitial stand-in-interstitial loadAd"), adCalls());

		screen.onBackPressed();
		// Back adds the show call as the third log entry, and the screen then closes.
		assertEquals("interstitial stand-in-interstitial show", adCalls().get(2));
		assertTrue(screen.isFinishing());
	}
}
