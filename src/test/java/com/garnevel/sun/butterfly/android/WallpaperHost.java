/*
 * Runs the live wallpaper service and engine under Robolectric in Android's place: it creates the
 * engine and its surface, shows and hides it, feeds it touches and tears it down. Once the scene
 * has made its own model batch, start swaps in a RecordingBatch, whose end() appends one Frame for
 * each frame drawn. Frames arrive from the wallpaper's render thread, so tests wait on that list
 * with nextFrame or await.
 */
package com.garnevel.sun.butterfly.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Plays Android's part for the wallpaper and records what each frame hands to the model batch. */
class WallpaperHost
{
	final ServiceController<LiveWallpaper> service = Robolectric.buildService(LiveWallpaper.class).create();
	final WallpaperService.Engine engine = service.get().onCreateEngine();
	final SurfaceHolder holder = engine.getSurfaceHolder();
	/**
	 * Synchronized because the render thread appends while the test thread reads; iterating it
	 * still needs the list's lock, as WallpaperTest.turnsSince takes it.
	 */
	final List<Frame> frames = Collections.synchronizedList(new ArrayList<>());

	/** Writes TERI_FLOWER as TechnicalFactory.loadPrefs does. */
	static void settings(int count, int speed, boolean light, boolean touchRotate, boolean direction)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences(TechnicalFactory.Pref_Name, Context.MODE_PRIVATE).edit()
				.putInt("butterflycount", count).putInt("rot_speed", speed).putBoolean("Light", light)
				.putBoolean("TouchRotate", touchRotate).putBoolean("Direction", direction).commit();
	}

	ApplicationFactory scene()
	{
		return service.get().sunFlower;
	}

	/** Creates the engine and its surface, shows it and waits for the loaded scene's frames. */
	WallpaperHost start()
	{
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		visible(true);
		// Set only after the scene has created its own batch, so that creation cannot overwrite
		// the recording one.
		await(() -> scene().modelBatch != null);
		scene().modelBatch = new RecordingBatch();
		nextFrame();
		return this;
	}

	void visible(boolean visible)
	{
		// Engine.isVisible() returns this field, which the framework sets itself before the
		// callback.
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	void touch(int action, float x)
	{
		// Down time and event time are both 0 and y is always 400, so successive events differ
		// only in x.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 400, 0));
	}

	void destroy()
	{
		// Tears down in the reverse order of start: the surface, then the engine, then the
		// service.
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		service.destroy();
	}

	/** Waits for the second frame drawn from now, the first that surely began after this call. */
	Frame nextFrame()
	{
		int seen = frames.size();
		// Two more frames are needed, not one: with 10 recorded on entry it waits for 12 and
		// returns the newest, which may be later still if frames came fast.
		await(() -> frames.size() > seen + 1);
		return frames.get(frames.size() - 1);
	}

	static void await(BooleanSupplier condition)
	{
		// Polls for up to 20 seconds, yielding between checks, and fails the test with an
		// AssertionError rather than hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.yield();
		}
	}

	/** What a frame drew, and how far about Y each drawn instance turned since the frame before. */
	record Frame(List<ModelInstance> drawn, List<Float> turns)
	{
	}

	class RecordingBatch extends ModelBatch
	{
		/**
		 * Instances passed to render during the current frame, in draw order; cleared at each
		 * end().
		 */
		final List<ModelInstance> drawing = new ArrayList<>();
		/**
		 * The last Y angle seen for each instance, carried from one frame to the next to give the
		 * per-frame turn.
		 */
		final HashMap<ModelInstance, Float> angles = new HashMap<>();
		/**
		 * Set by dispose, so a test can check that the scene released its batch.
		 */
		boolean disposed;

		@Override
		public void render(RenderableProvider instance, Environment lights)
		{
			// Every provider drawn must be a ModelInstance; anything else throws
			// ClassCastException here.
			drawing.add((ModelInstance) instance);
			super.render(instance, lights);
		}

		@Override
		public void render(RenderableProvider instance)
		{
			drawing.add((ModelInstance) instance);
			super.render(instance);
		}

		@Override
		public void end()
		{
			super.end();
			List<Float> turns = new ArrayList<>();
			for (ModelInstance instance : drawing)
			{
				float[] matrix = instance.transform.val;
				// For a turn of θ about Y the matrix holds cos θ at M00 and sin θ at M02, so this
				// gives θ in degrees, between -180 and 180.
				float angle = (float) Math.toDegrees(Math.atan2(matrix[Matrix4.M02], matrix[Matrix4.M00]));
				// An instance's first frame has no earlier angle, so its turn is NaN.
				float turn = angle - angles.getOrDefault(instance, Float.NaN);
				angles.put(instance, angle);
				// Wraps across ±180: from 179.9 to -179.8 the raw difference of -359.7 becomes
				// 0.3.
				turns.add(turn > 180 ? turn - 360 : turn < -180 ? turn + 360 : turn);
			}
			// Copied, so clearing drawing below leaves the recorded frame intact.
			frames.add(new Frame(List.copyOf(drawing), turns));
			drawing.clear();
		}

		@Override
		public void dispose()
		{
			disposed = true;
			super.dispose();
		}
	}
}
