/*
 * Config chooser whose spec and fields ask for 4 bits each of red, green and blue, no alpha, 16
 * bits of depth and no stencil. From the matching configs it keeps those meeting the depth and
 * stencil minimums and picks the one with the closest color sizes. On SDK 8 and below it also sets
 * the surface holder's pixel format to suit the chosen config.
 */
package com.threed.tree.sdk;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class SimpleConfigChooser extends BaseConfigChooser {

   public SimpleConfigChooser(GLSurfaceView view) {
      super(view, new int[] { 12324, 4, 12323, 4, 12322, 4, 12321, 0, 12325, 16,
            12326, 0, 12344 });
      this.attribValue = new int[1];
      this.redSize = 4;
      this.greenSize = 4;
      this.blueSize = 4;
      this.alphaSize = 0;
      this.depthSize = 16;
      this.stencilSize = 0;
      this.view = view;
   }

   /**
    * Reuses one scratch array, and an attribute that EGL fails to report reads as 0.
    */
   private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
      return egl.eglGetConfigAttrib(display, config, attribute, this.attribValue)
            ? this.attribValue[0]
            : 0;
   }

   @Override
   public EGLConfig pickConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
      EGLConfig closestConfig = null;
      int closestDistance = Integer.MAX_VALUE;
      int len = configs.length;

      for (int i = 0; i < len; ++i) {
         EGLConfig config = configs[i];
         int d = this.getConfigAttrib(egl, display, config, 12325);
         int s = this.getConfigAttrib(egl, display, config, 12326);
         // Depth and stencil are hard minimums; a failed query returns 0, which fails the 16-bit
         // depth test.
         if (d >= this.depthSize && s >= this.stencilSize) {
            int r = this.getConfigAttrib(egl, display, config, 12324);
            int g = this.getConfigAttrib(egl, display, config, 12323);
            int b = this.getConfigAttrib(egl, display, config, 12322);
            int a = this.getConfigAttrib(egl, display, config, 12321);
            // Sum of absolute color differences. A 5-6-5 config without alpha scores 1+2+1+0 = 4
            // and an 8-8-8-8 config scores 4+4+4+8 = 20, so the 5-6-5 one wins. On a tie the
            // earlier config is kept, because the comparison is strict.
            int distance = Math.abs(r - this.redSize) + Math.abs(g - this.greenSize)
                  + Math.abs(b - this.blueSize) + Math.abs(a - this.alphaSize);
            if (distance < closestDistance) {
               closestDistance = distance;
               closestConfig = config;
            }
         }
      }

      // Runs only when a config was found; the holder format then depends on whether alpha is
      // present and on the color sizes.
      if (GLSurfaceView.sdkVersion <= 8 && closestConfig != null) {
         int r = this.getConfigAttrib(egl, display, closestConfig, 12324);
         int g = this.getConfigAttrib(egl, display, closestConfig, 12323);
         int b = this.getConfigAttrib(egl, display, closestConfig, 12322);
         int a = this.getConfigAttrib(egl, display, closestConfig, 12321);
         int format;
         if (a == 0) {
            if (r == 8 && g == 8 && b == 8) {
               format = 3;
            } else {
               format = 4;
            }
         } else {
            if (r == 8 && g == 8 && b == 8) {
               format = 1;
            } else if (r == 5 && g == 5 && b == 5) {
               format = 6;
            } else if (a > 1) {
               format = -3;
            } else {
               format = -2;
            }
         }

         this.view.getHolder().setFormat(format);
      }

      // Null when no config met the depth and stencil minimums, which makes chooseConfig throw.
      return closestConfig;
   }

   private final int[] attribValue;

   protected int redSize;

   protected int greenSize;

   protected int blueSize;

   protected int alphaSize;

   protected int depthSize;

   protected int stencilSize;

   /**
    * Holds the same view as the base class's field of the same name.
    */
   final GLSurfaceView view;
}
