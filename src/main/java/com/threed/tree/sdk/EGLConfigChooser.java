/*
 * Strategy interface that picks the single EGL config a display should render with.
 */
package com.threed.tree.sdk;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLConfigChooser {

   EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay);

}
