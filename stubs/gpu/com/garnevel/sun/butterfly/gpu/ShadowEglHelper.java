// GPU stand-in (test class path only): GLSurfaceView's EglHelper cannot take its GL from the stand-in
// EGLContext across Robolectric's class loaders (GL is the sandbox's, GL10 the class path's), so it
// gets a GL of both that names an OpenGL ES 2.0 device and answers nothing else.
package com.garnevel.sun.butterfly.gpu;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {
	@Implementation
	protected GL createGL() {
		return (GL) Proxy.newProxyInstance(GL.class.getClassLoader(), new Class<?>[] {GL.class, GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 stand-in" : null);
	}
}
