/*
 * Creates an EGL window surface for a native window with no extra attributes, and destroys it on
 * request.
 */
package com.threed.tree.sdk;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

   @Override
   public final EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
      EGLSurface result = null;
      try {
         result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
      } catch (IllegalArgumentException e) {
         Log.e("GlSurfaceView", "eglCreateWindowSurface", e);
      }

      // An IllegalArgumentException from EGL is logged and swallowed, so callers receive null and
      // must check for it.
      return result;
   }

   @Override
   public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
      egl.eglDestroySurface(display, surface);
   }

   DefaultWindowSurfaceFactory() {
   }
}
