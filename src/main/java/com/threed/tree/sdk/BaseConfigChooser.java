/*
 * Base EGL config chooser that asks EGL for every config matching configSpec and passes that list
 * to a subclass's pickConfig. The constructor adjusts the spec for OpenGL ES 2 before storing it.
 * chooseConfig calls eglChooseConfig twice, first to learn the count and then to fill an array of
 * that size. It throws IllegalArgumentException on either call failing, on zero matches or on a
 * null pick.
 */
package com.threed.tree.sdk;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements EGLConfigChooser {

   public BaseConfigChooser(GLSurfaceView view, int[] configSpec) {
      this.view = view;
      // for ES 2 insert EGL_RENDERABLE_TYPE = ES2 bit before the closing EGL_NONE
      if (this.view.clientVersion == 2) {
         // Assumes the last element is the terminator. For a 13-element spec, the first 12 are
         // copied, and the new 15-element array ends with the two added values and a fresh
         // terminator.
         int len = configSpec.length;
         int pos = len - 1;
         int[] extended = new int[len + 2];
         System.arraycopy(configSpec, 0, extended, 0, pos);
         extended[pos] = 12352;
         extended[len] = 4;
         extended[len + 1] = 12344;
         configSpec = extended;
      }

      this.configSpec = configSpec;
   }

   @Override
   public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
      int[] num_config = new int[1];
      if (!egl.eglChooseConfig(display, this.configSpec, null, 0, num_config)) {
         throw new IllegalArgumentException("eglChooseConfig failed");
      }

      int numConfigs = num_config[0];
      if (numConfigs <= 0) {
         throw new IllegalArgumentException("No configs match configSpec");
      }

      EGLConfig[] configs = new EGLConfig[numConfigs];
      if (!egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config)) {
         throw new IllegalArgumentException("eglChooseConfig#2 failed");
      } else {
         EGLConfig config = this.pickConfig(egl, display, configs);
         if (config == null) {
            throw new IllegalArgumentException("No config chosen");
         } else {
            return config;
         }
      }
   }

   abstract EGLConfig pickConfig(EGL10 egl, EGLDisplay display, EGLConfig[] config);

   protected int[] configSpec;

   final GLSurfaceView view;
}
