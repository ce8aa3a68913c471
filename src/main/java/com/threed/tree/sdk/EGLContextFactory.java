/*
 * Pluggable pair of operations that create an EGL context for a display and config, and later
 * destroy that same context.
 */
package com.threed.tree.sdk;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLContextFactory {

   EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

   void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
