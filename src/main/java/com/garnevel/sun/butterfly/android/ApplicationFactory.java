/*
 * Drives a libGDX live wallpaper scene. create reads the saved settings, sets up lights, camera
 * and input, and builds the butterflies. render polls the model loader until the scene is ready,
 * then splits the scene into per-node instances. After that, each frame it turns every instance,
 * the sun ray and the butterflies about the Y axis by angleFactor times speedFactor. Touch input
 * changes angleFactor: a pan sets it from the drag distance, touchUp drops it back to a slow ±0.1
 * spin, and a fling sets a speed that update() wears down each frame. resume re-reads the settings
 * so that changes made on the settings screen take effect.
 */
package com.garnevel.sun.butterfly.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.garnevel.sun.butterfly.ButterFly;
import com.garnevel.sun.butterfly.Models;

import java.util.ArrayList;

public class ApplicationFactory implements ApplicationListener, InputProcessor, GestureDetector.GestureListener
{   
    PerspectiveCamera camera;
    Models load; 
    Environment lights;
    ModelBatch modelBatch; 
    float time; 
    
    SharedPreferences prefs; 
    float speedFactor; 
    boolean isInit;
    boolean isAd;
    boolean isPan,isRightRotation,isTouchRotation,isFling;
    /**
     * Degrees turned per frame about the Y axis, before scaling by speedFactor. Its sign is the
     * spin direction, and ±0.1 is the resting spin.
     */
    float angleFactor ;
    float upRotate;
    CameraInputController controller; 
    int noOfButterfly,countr;
    
    
    LiveWallpaper wallpaper;
    public ApplicationFactory(LiveWallpaper wallpaper)
    {
    	
	    this.wallpaper  = wallpaper;
	    angleFactor = 0.1f;
	    fly = new ArrayList<>();
    }
    
   /**
    * Reads the five keys that TechnicalFactory.loadPrefs writes. The defaults here apply whenever
    * that file lacks a key, as after its reset. prefs must be assigned first, as create does.
    */
   void initialization()
   { 
	   isLight = prefs.getBoolean("Light", false);
	   isTouchRotation = prefs.getBoolean("TouchRotate", true);
	   isRightRotation = prefs.getBoolean("Direction", false);
	   noOfButterfly = prefs.getInt("butterflycount", 2);
	   speedFactor = prefs.getInt("rot_speed", 1);
	  
   }
   
    
    @Override
    public void create() 
    {
   
    	// Same file name the settings activity copies its values into, so both sides share these
    	// keys.
    	prefs = wallpaper.getSharedPreferences(TechnicalFactory.Pref_Name, Context.MODE_PRIVATE);
    	initialization();
       
        // ENVIRONMENT_LIGHTS
        lights = new Environment();
        lights.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));
        lights.add(new PointLight().set(1f, 1f, 1f, 0, 10, -2, 10f));
        
        // BATCH_RENDERER
        modelBatch = new ModelBatch();
         
        instances = new ArrayList<ModelInstance>();
        
        // MULTI_PROCESSOR
        InputMultiplexer multiplexer = new InputMultiplexer();
        // Every handler here returns false, so each event reaches both this class and the gesture
        // detector. This class comes first, so touchUp sets the spin back before the fling that the
        // detector sends on every release.
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(new GestureDetector(this));
        
        // PERSPECTIVE_CAMERA
        camera = new PerspectiveCamera( 35,480,800);
        camera.position.set(1.7506424f, 0.56492066f, 3.0085400f);
        camera.lookAt(0f, 0.73672456f, 0f);    
        camera.near = 0.1f;
        camera.far = 300f;
        camera.update();
        
        // CAMERA_CONTROLLER
        controller = new CameraInputController(camera); 
        
        Gdx.input.setInputProcessor(multiplexer); 
        
        // With touch rotation off, only the Direction setting decides the spin sign. With it on,
        // angleFactor keeps the 0.1 set in the constructor until touch input changes it.
        if(isTouchRotation==false)
     	{
     		if (isRightRotation)
        		angleFactor=0.1f;
     		else
     			angleFactor=-0.1f;
     	}
        
        // MODELS_LOADER
        load = new Models();  
        
        // ADD_BUTTERFLIES
        addBtrFly();    
    }
    
    ArrayList<ButterFly> fly;
    
    /**
     * Always builds four butterflies, but render draws only the first noOfButterfly of them, so
     * the count setting picks a leading part of this list.
     */
    private void addBtrFly() 
    {	
    	fly.add( new ButterFly (new Vector3(0 ,0,0),0, load,1)); // middle butterfly		
    	fly.add( new ButterFly (new Vector3(0 ,2,0),1, load,2)); // top one
    	fly.add( new ButterFly (new Vector3(0,-1,0),0,load,3)); // bottom one		
    	fly.add( new ButterFly (new Vector3(0, 1,0),1,load,3)); // side one	
	}

	public void disposeAll() 
	{	 
		fly.removeAll(fly);
        instances.removeAll(instances);
		modelBatch.dispose();
	}

    @Override
    public void render()
    {
    	Gdx.gl.glClearColor(0, 0, 0,  1);
        Gdx.gl20.glDisable(GL20.GL_CULL_FACE);  
    	
        camera.update();
        controller.update();
        
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT|GL20.GL_DEPTH_BUFFER_BIT);
        
        
        // Until loading finishes, each frame only clears the screen and advances the asset
        // manager. The frame that completes loading builds the instances but draws nothing, so
        // drawing starts on the next frame. The sun ray is turned even while hidden, so it stays
        // lined up with the plant when the Light setting is switched on.
        if(!load.isInit && load.manager.update())
        {
        	 load.initialize();
             modelSettings(); 
        }
        else if(load.isInit)
        {
        	 // Plant
             for (int nm=0;nm< instances.size();nm++)
	        	instances.get(nm).transform.rotate(0, 1, 0, angleFactor*speedFactor); 
        
        	// Sun_Ray
        	lightInstance.transform.rotate(0, 1, 0, angleFactor*speedFactor);  	
        
        	// Render_All
            modelBatch.begin(camera);
            {
            	// Scene
             	modelBatch.render(instances,lights);
            	
             	// Ray_Light
             	if(isLight)
            		modelBatch.render(lightInstance,lights);
             	
             	 // Each butterfly receives the same per-frame angle as the plant and the ray.
             	 for (int i=0;i< noOfButterfly;i++)
                 	fly.get(i).render(modelBatch,angleFactor*speedFactor);
            }
            modelBatch.end();
        }
        
        // Runs after drawing, so a fling's decayed speed shows from the next frame on.
        update();
       
    }

	/**
	 * Fling decay: each frame moves velX 0.01 toward zero and copies it into angleFactor. Once its
	 * size drops below 0.1, the fling ends and angleFactor keeps its last value. Example: a 1500
	 * px/s fling gives velX 1.0, which spins down over about 90 frames before stopping near 0.1.
	 */
	private void update() 
	{          
		if (isFling==true && isPan==false)
        {          
        	if(velX>0)
        		velX = velX - .01f; // friction value
        	else
        		velX = velX + .01f; // friction value
        	
             if (Math.abs(velX) < .1f)
             {
                 velX = 0f;
                 isFling = false;
                 
             }
             else
            	 angleFactor = velX; 
        }
	}
    
    ArrayList<ModelInstance> instances;
	ModelInstance lightInstance; 
	
    /**
     * Splits the loaded scene into one instance per node so that each part can be transformed on
     * its own. Every node except "ray_light" goes into instances with face culling switched off on
     * all its materials. The ray is built separately by rayLight so that render can draw it only
     * when the Light setting is on.
     */
    private void modelSettings() 
    {
		ModelInstance instance = new ModelInstance(load.scene);
		
		for (int i = 0; i <instance.model.nodes.size ; i++) 
		{
		    String id = instance.model.nodes.get(i).id;
		    if (!id.equals("ray_light"))
		    {
		    	System.out.println(id);
		    	ModelInstance instance1 = new ModelInstance(instance.model,id);
		    	for (int j = 0 ; j<instance1.materials.size ; j++) 
		    	{
            		instance1.materials.get(j).set(IntAttribute.createCullFace(GL20.GL_NONE));
            	}
		         instances.add(instance1); 
		    }
		             
		}
		rayLight(load.scene);
	    isInit = true;
	    
	}

	/**
	 * Alpha blending on the ray's first material lets it be drawn see-through. Any further
	 * materials are left as loaded, and a node with no material gets no blending.
	 */
	private void rayLight(ModelInstance instance)
	{
		ModelInstance instance1 = new ModelInstance(instance.model, "ray_light");
	    if (instance1.materials.size > 0)
	       instance1.materials.get(0).set(new BlendingAttribute(true, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1.0f));

	    lightInstance = instance1;
	}
   
    
    @Override
    public void resize(int width, int height)
    {
    }

    @Override
    public void pause()
    {
    }

   
    @Override
    public void resume()
    {
    	// Settings may have changed while the wallpaper was hidden, so they are read again and the
    	// fixed spin direction is reapplied. A touch-driven spin keeps its current angleFactor.
    	initialization();
    	if(isTouchRotation==false)
    	{
    		if (isRightRotation)
    			angleFactor=0.1f;
    		else
    		 	angleFactor=-0.1f;	
    	}
    }

    @Override
    public void dispose() 
    {
    }

    boolean isLight;
    float velX;

	@Override
	public boolean keyDown(int keycode){
		return false;
	}

	@Override
	public boolean keyUp(int keycode){
		return false;
	}

	@Override
	public boolean keyTyped(char character){
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) 
	{
		// Unless a fling is running, a release drops any pan speed back to the resting 0.1 and
		// keeps the last direction. For example, a drag that left angleFactor at -3 becomes -0.1.
		if (isFling==false){

			if (angleFactor<0)
				angleFactor=-0.1f;
			else
				angleFactor=0.1f;
		}
		upRotate=0;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer){
		return false;
	}
	@Override
	public boolean mouseMoved(int screenX, int screenY){
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY){
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer , int button) {
		
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button){
		return false;
	}

	@Override
	public boolean longPress(float x, float y){
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) 
	{  
		if (isTouchRotation==true){
			isFling = true;
			// Scales screen velocity to degrees per frame and clamps it to ±2. For example, 3000
			// px/s gives 2, and 6000 px/s is cut from 4 down to 2.
			velX=velocityX/1500.0f;
			if (velX > 2) velX = 2f;
			if (velX < -2) velX = -2f;
		}
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY)
	{
		if (isTouchRotation==true){
			// Each pan step sets the spin to a tenth of the drag distance, so a 20-pixel move
			// gives 2 degrees per frame. A zero delta falls back to 0.1 so the scene keeps
			// turning, and clearing isFling cancels any running fling.
			angleFactor = deltaX/10.0f;
			if(angleFactor==0.0f)
				angleFactor=0.1f;
			velX=0.1f;	
			isFling =false;
		}
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button){
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance){
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
		
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
