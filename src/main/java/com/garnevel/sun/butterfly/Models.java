package com.garnevel.sun.butterfly;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

/**
 * Loads the scene and the three butterfly models in the background; the wallpaper polls
 * manager.update() each frame and calls initialize() once it reports completion.
 */
public class Models
{
	static final String SCENE = "scene.g3dj";

	public final AssetManager manager = new AssetManager();
	public boolean isInit;
	public ModelInstance scene;

	public Models()
	{
		manager.load(SCENE, Model.class);
		for (int type = 1; type <= 3; type++)
			manager.load(butterfly(type), Model.class);
	}

	static String butterfly(int type)
	{
		return "butterfly" + type + ".g3dj";
	}

	public void initialize()
	{
		scene = new ModelInstance(manager.get(SCENE, Model.class));
		isInit = true;
	}
}
