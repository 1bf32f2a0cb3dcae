// GPU stand-in (test class path only): Robolectric's GLES20 shadow plus what libGDX asks and it
// lacks: shaders compile, programs link, 8 texture units, fresh buffer ids. Nothing is drawn.
package com.garnevel.sun.butterfly.gpu;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpuGLES20 extends ShadowGLES20 {
	private static int buffers;

	@Implementation
	protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
		params.put(0, name == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int name, IntBuffer params) {
		params.put(0, name == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetIntegerv(int name, IntBuffer params) {
		params.put(0, name == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 8 : 0);
	}

	@Implementation
	protected static synchronized void glGenBuffers(int n, int[] ids, int offset) {
		for (int i = 0; i < n; i++) ids[offset + i] = ++buffers;
	}
}
