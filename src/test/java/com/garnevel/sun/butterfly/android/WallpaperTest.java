/*
 * Checks the wallpaper end to end: each test writes the five settings, starts a WallpaperHost, and
 * reads the draw lists and per-frame Y turns from the recorded frames. The plant is drawn first,
 * so a frame's first turn is how far the plant turned. Tests that destroy the host themselves set
 * it to null, so the @After method does not destroy it a second time.
 */
package com.garnevel.sun.butterfly.android;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper's jobs, each through the running service, engine, GL thread and input queue. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	WallpaperHost host;

	@After
	public void destroy()
	{
		if (host != null)
			host.destroy();
	}

	/**
	 * The settings go in before start, because the wallpaper reads them as it is shown.
	 */
	WallpaperHost start(int count, int speed, boolean light, boolean touchRotate, boolean direction)
	{
		WallpaperHost.settings(count, speed, light, touchRotate, direction);
		return host = new WallpaperHost().start();
	}

	/** Degrees the plant turned in the next frame. */
	float turn()
	{
		return host.nextFrame().turns().get(0);
	}

	static void assertTurns(float degrees, WallpaperHost.Frame frame)
	{
		for (float turn : frame.turns())
			assertEquals(degrees, turn, 0.001f);
	}

	@Test
	public void drawsTheNodesButTheRayApartTheRayAndTheCountedButterfliesAllTurning()
	{
		// Count 3, speed 3, light on, touch rotation off, direction on.
		ApplicationFactory scene = start(3, 3, true, false, true).scene();
		WallpaperHost.Frame frame = host.nextFrame();

		assertEquals("plant", scene.instances.get(0).nodes.get(0).id);
		assertEquals("ray_light", scene.lightInstance.nodes.get(0).id);
		// The plant and the ray are drawn first, then the three butterflies, and every one turns
		// 0.3 degrees, a tenth for each speed step.
		assertEquals(List.of(scene.instances.get(0), scene.lightInstance), frame.drawn().subList(0, 2));
		assertEquals(2 + 3, frame.drawn().size());
		assertTurns(0.3f, frame);
	}

	@Test
	public void dragTurnsWithTheFingerEvenStillAndReleaseGoesBackToATenthItsWay() throws Exception
	{
		start(2, 1, false, true, false);
		host.touch(ACTION_DOWN, 100);
		host.touch(ACTION_MOVE, 130);
		// A 30 px drag turns exactly 3 degrees in the frame, 0.1 degree per pixel with no spin
		// added; a finger held still then turns 0.1, and 10 px back turns -1.
		assertEquals(3f, turn(), 0.001f);
		host.touch(ACTION_MOVE, 130);
		assertEquals(0.1f, turn(), 0.001f);
		host.touch(ACTION_MOVE, 120);
		assertEquals(-1f, turn(), 0.001f);
		Thread.sleep(400); // a finger that stops: released far below fling speed
		host.touch(ACTION_UP, 120);
		// After a slow release the spin keeps the last drag's direction, at a tenth of a degree
		// per frame.
		assertEquals(-0.1f, turn(), 0.001f);
	}

	/** Degrees the plant turned in each frame drawn since frame from. */
	List<Float> turnsSince(int from)
	{
		List<Float> turns = new ArrayList<>();
		// The list is appended from the render thread, so iterating the subList must hold its
		// lock.
		synchronized (host.frames)
		{
			for (WallpaperHost.Frame frame : host.frames.subList(from, host.frames.size()))
				turns.add(frame.turns().get(0));
		}
		return turns;
	}

	@Test
	public void flingSpinsAtMostTwoSlowingByAHundredthThenKeepsASlowSpin()
	{
		ApplicationFactory scene = start(2, 1, false, true, false).scene();
		// Frames drawn before the swipe are left out.
		int from = host.frames.size();
		host.touch(ACTION_DOWN, 100);
		host.touch(ACTION_UP, 400);
		// Waits until some frame has turned more than a degree and the fling has ended, so the
		// fastest frame is in the list.
		WallpaperHost.await(() -> turnsSince(from).stream().anyMatch(turn -> turn > 1) && !scene.isFling);

		List<Float> turns = turnsSince(from);
		int fastest = turns.indexOf(Collections.max(turns));
		// The fastest frame turns 1.99 and the next one 1.98: the spin loses a hundredth each
		// frame.
		assertEquals(1.99f, turns.get(fastest), 0.001f);
		assertEquals(1.98f, turns.get(fastest + 1), 0.001f);
		// Once the fling ends, the spin settles back to about a tenth, within 0.011.
		assertEquals(0.1f, turn(), 0.011f);
	}

	@Test
	public void withTouchRotationOffTheSpinIsAFixedTenthAndTouchesAreIgnored()
	{
		ApplicationFactory scene = start(2, 1, false, false, false).scene();
		host.touch(ACTION_DOWN, 100);
		host.touch(ACTION_MOVE, 200);
		host.touch(ACTION_UP, 400);
		// With touch rotation off, the drag and the swipe change nothing: the spin stays at -0.1
		// and no fling starts.
		assertEquals(-0.1f, turn(), 0.001f);
		assertFalse(scene.isFling);
	}

	@Test
	public void hidingAndShowingRereadsTheSettings()
	{
		start(2, 1, false, true, false);
		// New settings are written while the wallpaper is shown; the hide and show that follow
		// make it read them.
		WallpaperHost.settings(4, 2, true, false, true);
		host.visible(false);
		host.visible(true);
		WallpaperHost.Frame frame = host.nextFrame();

		// The ray drawn second, four butterflies and a turn of 0.2 for speed 2 show that every new
		// value was read.
		assertEquals(host.scene().lightInstance, frame.drawn().get(1));
		assertEquals(2 + 4, frame.drawn().size());
		assertTurns(0.2f, frame);
	}

	@Test
	public void destroyingTheServiceReleasesTheListsAndTheBatch()
	{
		ApplicationFactory scene = start(2, 1, false, true, false).scene();
		// Kept before destroy, which the test expects to dispose it.
		WallpaperHost.RecordingBatch batch = (WallpaperHost.RecordingBatch) scene.modelBatch;
		host.destroy();
		// Already destroyed here, so the @After method must skip it.
		host = null;

		assertTrue(scene.fly.isEmpty());
		assertTrue(scene.instances.isEmpty());
		assertTrue(batch.disposed);
	}
}
