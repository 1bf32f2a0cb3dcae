package com.garnevel.sun.butterfly;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

/**
 * A butterfly of model type 1 to 3 at a point on the plant's axis, turned half a turn when side is
 * 1. It is built before the models load, so its instance is made on its first render.
 */
public class ButterFly
{
	final Vector3 position;
	final int side, type;
	final Models load;
	ModelInstance instance;

	public ButterFly(Vector3 position, int side, Models load, int type)
	{
		this.position = position;
		this.side = side;
		this.load = load;
		this.type = type;
	}

	/** Turns the butterfly a further angle degrees about Y, with the scene, and draws it. */
	public void render(ModelBatch batch, float angle)
	{
		if (instance == null)
		{
			instance = new ModelInstance(load.manager.get(Models.butterfly(type), Model.class), position);
			if (side == 1)
				instance.transform.rotate(Vector3.Y, 180);
		}
		instance.transform.rotate(Vector3.Y, angle);
		batch.render(instance);
	}
}
