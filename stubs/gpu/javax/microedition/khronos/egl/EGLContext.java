// GPU stand-in (test class path only): replaces android-all's EGLContext, whose EGL needs native code.
// Its EGL offers one config (r5 g6 b5, depth 16: libGDX's defaults), plain display, context and
// surface objects, and reports every call a success. Nothing is drawn.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import java.util.Map;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final Object[] OBJECTS = {new EGLDisplay() {}, new EGLSurface() {}, new EGLContext() {
		public GL getGL() {
			return null;
		}
	}};
	private static final EGLConfig CONFIG = new EGLConfig() {};
	private static final Map<Integer, Integer> SIZES = Map.of(EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16);
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglChooseConfig":
					if (args[2] != null) ((EGLConfig[]) args[2])[0] = CONFIG;
					((int[]) args[4])[0] = 1;
					break;
				case "eglGetConfigAttrib":
					((int[]) args[3])[0] = SIZES.getOrDefault(args[2], 0);
					break;
				case "eglGetError":
					return EGL10.EGL_SUCCESS;
				}
				for (Object object : OBJECTS)
					if (method.getReturnType().isInstance(object)) return object;
				return method.getReturnType() == boolean.class ? true : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
