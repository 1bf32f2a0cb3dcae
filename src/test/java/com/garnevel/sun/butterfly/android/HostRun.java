/*
 * Drives the settings screen and the running wallpaper through one sequence of clicks, touches,
 * visibility changes and teardown, and prints what each step produced instead of asserting it.
 * Each printed frame comes from WallpaperHost.nextFrame, so it began after the step before it.
 */
package com.garnevel.sun.butterfly.android;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the settings screen and the wallpaper with Robolectric as their host, printing what the code did. */
@RunWith(RobolectricTestRunner.class)
public class HostRun
{
	WallpaperHost host;

	/**
	 * Counts butterflies as what is left of the drawn list after the scene nodes and the ray: 5
	 * drawn with 1 scene node and the ray gives 3. The turn printed is the first drawn instance's.
	 */
	void frame(String after)
	{
		WallpaperHost.Frame frame = host.nextFrame();
		ApplicationFactory scene = host.scene();
		boolean ray = frame.drawn().contains(scene.lightInstance);
		System.out.printf("%s: nodes drawn %s, ray drawn %b, butterflies drawn %d, turn per frame %.2f%n", after,
				scene.instances.stream().map(instance -> instance.nodes.get(0).id).toList(), ray,
				frame.drawn().size() - scene.instances.size() - (ray ? 1 : 0), frame.turns().get(0));
	}

	@Test
	public void run() throws Exception
	{
		TechnicalFactory screen = Robolectric.setupActivity(TechnicalFactory.class);
		screen.getListView().performItemClick(null, 2, 2);
		System.out.println("Light clicked: TERI_FLOWER " + screen.preference.getAll() + ", Direction enabled "
				+ screen.findPreference("direction").isEnabled());

		host = new WallpaperHost().start();
		frame("shown");
		host.touch(ACTION_DOWN, 100);
		host.touch(ACTION_MOVE, 150);
		frame("dragging 50 px");
		// The finger pauses before lifting, so the release is far too slow to start a fling.
		Thread.sleep(400);
		host.touch(ACTION_UP, 150);
		frame("released");
		// Down at 100 and up at 400 with no move between them: a 300 px swipe.
		host.touch(ACTION_DOWN, 100);
		host.touch(ACTION_UP, 400);
		frame("swiped");
		WallpaperHost.await(() -> !host.scene().isFling);
		frame("later");

		screen.getListView().performItemClick(null, 5, 5);
		System.out.println("Default Settings clicked: toast " + ShadowToast.getTextOfLatestToast() + ", TERI_FLOWER "
				+ screen.preference.getAll());
		screen.onBackPressed();
		System.out.println("back pressed: " + SettingsTest.adCalls() + ", closing " + screen.isFinishing());

		// Hiding and then showing makes the wallpaper read its settings again.
		host.visible(false);
		host.visible(true);
		frame("hidden and shown");
		ApplicationFactory scene = host.scene();
		host.destroy();
		System.out.println("destroyed: butterflies " + scene.fly.size() + ", scene nodes " + scene.instances.size());
	}
}
