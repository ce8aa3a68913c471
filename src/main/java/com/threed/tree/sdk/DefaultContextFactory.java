/*
 * Creates and destroys the EGL contexts of a GLSurfaceView. Each creation reads the view's
 * clientVersion at that moment, so a version set on the view before the context is made takes
 * effect.
 */
package com.threed.tree.sdk;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class DefaultContextFactory implements EGLContextFactory {

   @Override
   public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
      // 12440 = EGL_CONTEXT_CLIENT_VERSION; version 0 asks for the default (ES 1) context
      int[] attribs = { 12440, this.view.clientVersion, 12344 };
      // When clientVersion is 0 the attribute list is not passed at all.
      return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
            this.view.clientVersion != 0 ? attribs : null);
   }

   @Override
   public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
      // A failed destroy is first logged with the display and context, then thrown as a
      // RuntimeException that carries eglGetError's code.
      if (!egl.eglDestroyContext(display, context)) {
         Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
         throw new RuntimeException("eglDestroyContext failed: " + egl.eglGetError());
      }
   }

   /**
    * The view is kept only so that createContext can read its clientVersion.
    */
   DefaultContextFactory(GLSurfaceView view) {
      this.view = view;
   }

   private final GLSurfaceView view;
}
