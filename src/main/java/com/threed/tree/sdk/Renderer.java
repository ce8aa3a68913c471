package com.threed.tree.sdk;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Called on the render thread: once per new GL surface, on every size change, and once per frame.
 */
public interface Renderer {

   void onSurfaceCreated(GL10 gl, EGLConfig config);

   void onSurfaceChanged(GL10 gl, int width, int height);

   void onDrawFrame(GL10 gl);
}
