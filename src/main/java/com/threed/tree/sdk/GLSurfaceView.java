/*
 * SurfaceView that hosts GL rendering on a separate RenderThread. It registers itself as its
 * holder's callback and forwards surface creation, resize, destruction, focus, pause, resume and
 * queued events to that thread. setRenderer fills in a default config chooser, context factory and
 * surface factory where none is set, then creates and starts the thread; a second call throws.
 * Detaching stops the thread and waits for it, and reattaching builds a new thread with the same
 * renderer and render mode.
 */
package com.threed.tree.sdk;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

   public GLSurfaceView(Context context) {
      super(context);
      this.context = context;
      init();
   }

   public GLSurfaceView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      init();
   }

   private void init() {
      SurfaceHolder holder = this.getHolder();
      holder.addCallback(this);

      // older platforms need the surface type or pixel format set explicitly
      if (GLSurfaceView.sdkVersion <= 4) {
         holder.setType(2);
      } else if (GLSurfaceView.sdkVersion <= 8) {
         holder.setFormat(4);
      }

   }

   public static boolean preserveEglContextOnPause() {
      return false;
   }

   /**
    * renderThread is used here without a null check, so setRenderer must run before the surface is
    * created.
    */
   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      this.renderThread.surfaceCreated();
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      this.renderThread.surfaceDestroyed();
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
      this.renderThread.onWindowResize(w, h);
   }

   public final void queueEvent(Runnable r) {
      this.renderThread.queueEvent(r);
   }

   public void pauseRendering() {
      this.renderThread.onPause();
   }

   public void resumeRendering() {
      this.renderThread.onResume();
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      this.renderThread.onWindowFocusChanged(hasFocus);
   }

   @Override
   protected void onDetachedFromWindow() {
      if (this.renderThread != null) {
         this.renderThread.requestExitAndWait();
      }

      this.detached = true;
      super.onDetachedFromWindow();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Rebuilds only after an earlier detach and with a renderer set. The old thread is replaced,
      // its render mode is carried over, and setRenderMode is called only when that mode differs
      // from 1.
      if (this.detached && this.renderer != null) {
         int onDemand = 1;
         if (this.renderThread != null) {
            onDemand = this.renderThread.getRenderMode();
         }

         this.renderThread = new RenderThread(this, this.renderer);
         if (onDemand != 1) {
            this.renderThread.setRenderMode(onDemand);
         }

         this.renderThread.start();
      }

      this.detached = false;
   }

   public final void setRenderer(Renderer r) {
      if (this.renderThread != null) {
         throw new IllegalStateException("setRenderer has already been called for this instance.");
      } else {
         if (this.configChooser == null) {
            this.configChooser = new SimpleConfigChooser(this);
         }

         if (this.contextFactory == null) {
            this.contextFactory = new DefaultContextFactory(this);
         }

         if (this.surfaceFactory == null) {
            this.surfaceFactory = new DefaultWindowSurfaceFactory();
         }

         this.renderer = r;
         this.renderThread = new RenderThread(this, this.renderer);
         this.renderThread.start();
      }
   }

   /**
    * Only sets the flag; nothing here wakes the render thread.
    */
   public final void requestRender() {
      this.renderRequested = true;
   }

   /**
    * Parsed from the string SDK field; it selects the surface setup in init and the format step in
    * SimpleConfigChooser.
    */
   static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

   static final ThreadManager threadManager = new ThreadManager();

   RenderThread renderThread;

   EGLConfigChooser configChooser;

   EGLContextFactory contextFactory;

   EGLWindowSurfaceFactory surfaceFactory;

   EglHelper eglHelper;

   private Renderer renderer;

   final Context context;

   boolean renderRequested;

   boolean preserveContext = true;

   int viewWidth;

   // EGL client version; 2 requests an OpenGL ES 2 config
   int clientVersion;

   private boolean detached;
}
