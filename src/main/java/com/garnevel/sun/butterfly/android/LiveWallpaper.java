/*
 * Runs the wallpaper scene as an Android live wallpaper service. It creates ApplicationFactory
 * with itself as the preferences context, hands it to the libGDX backend, and empties the scene's
 * lists and batch on destroy.
 */
package com.garnevel.sun.butterfly.android;

import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class LiveWallpaper extends AndroidLiveWallpaperService {
  
	ApplicationFactory sunFlower;  
  
    @Override
    public void onCreateApplication() {        
        
		sunFlower = new ApplicationFactory(this);
		initialize(sunFlower);	
    	super.onCreateApplication();
    }
    
 
	@Override
	public void onDestroy() 
	{
		Log.i("Check", "destroy");
		sunFlower.disposeAll();
		super.onDestroy();
	}
}
