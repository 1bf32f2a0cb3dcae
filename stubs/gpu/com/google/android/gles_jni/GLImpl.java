// GPU stand-in (test class path only): android-all's GLImpl needs native code as EGL10's constants
// load outside Robolectric's sandbox. It answers nothing.
package com.google.android.gles_jni;

public class GLImpl implements javax.microedition.khronos.opengles.GL {
}
