package com.threed.tree.sdk;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread of a GLSurfaceView. It waits for a surface, sets up EGL through the view's
 * EglHelper, runs queued events and then draws one frame per pass while it is neither paused nor
 * without a surface. All hand-shakes wait and notify on GLSurfaceView.threadManager.
 */
final class RenderThread extends Thread {

   RenderThread(GLSurfaceView view, Renderer renderer) {
      super();
      this.view = view;
      this.renderer = renderer;
      this.renderMode = 1;
      // AssetLoader never loads inline on a thread whose name starts with "GLT"
      setName("GLThread " + getId());
   }

   @Override
   public void run() {
      try {
         guardedRun();
      } catch (InterruptedException e) {
         // an interrupt ends the thread like an exit request
      } finally {
         GLSurfaceView.threadManager.threadExiting(this);
      }
   }

   private void guardedRun() throws InterruptedException {
      EglHelper egl = new EglHelper();
      this.view.eglHelper = egl;
      GL10 gl = null;
      boolean haveEglSurface = false;
      ThreadManager lock = GLSurfaceView.threadManager;

      while (true) {
         Runnable[] events;
         boolean draw;
         boolean newSurface = false;
         boolean resized = false;
         int w;
         int h;
         synchronized (lock) {
            while (true) {
               if (this.shouldExit) {
                  if (haveEglSurface) {
                     egl.destroySurface();
                     egl.finish();
                  }
                  return;
               }

               if (this.paused != this.requestPaused) {
                  this.paused = this.requestPaused;
                  lock.notifyAll();
               }

               // The context is not kept across a pause, nor without a surface.
               if (haveEglSurface && (this.paused || !this.hasSurface)) {
                  egl.destroySurface();
                  egl.finish();
                  haveEglSurface = false;
               }

               draw = !this.paused && this.hasSurface && this.width > 0 && this.height > 0
                     && (this.renderMode == 1 || this.view.renderRequested);
               if (draw || !this.eventQueue.isEmpty()) {
                  break;
               }

               lock.wait();
            }

            // Events queued while this pass runs wait for the next pass, so one frame at least
            // lies between two events queued one after the other.
            events = this.eventQueue.toArray(new Runnable[this.eventQueue.size()]);
            this.eventQueue.clear();
            if (draw) {
               this.view.renderRequested = false;
               if (!haveEglSurface) {
                  haveEglSurface = true;
                  newSurface = true;
                  this.sizeChanged = true;
               }

               resized = this.sizeChanged;
               this.sizeChanged = false;
            }

            w = this.width;
            h = this.height;
         }

         for (int i = 0; i < events.length; ++i) {
            events[i].run();
         }

         if (draw) {
            if (newSurface) {
               egl.start();
               egl.createSurface();
               gl = egl.createGL();
               this.renderer.onSurfaceCreated(gl, egl.eglConfig);
            }

            if (resized) {
               this.renderer.onSurfaceChanged(gl, w, h);
            }

            this.renderer.onDrawFrame(gl);
            egl.swap();
         }
      }
   }

   public void surfaceCreated() {
      synchronized (GLSurfaceView.threadManager) {
         this.hasSurface = true;
         GLSurfaceView.threadManager.notifyAll();
      }
   }

   public void surfaceDestroyed() {
      synchronized (GLSurfaceView.threadManager) {
         this.hasSurface = false;
         GLSurfaceView.threadManager.notifyAll();
      }
   }

   public void onWindowResize(int w, int h) {
      synchronized (GLSurfaceView.threadManager) {
         this.width = w;
         this.height = h;
         this.sizeChanged = true;
         GLSurfaceView.threadManager.notifyAll();
      }
   }

   public void queueEvent(Runnable r) {
      synchronized (GLSurfaceView.threadManager) {
         this.eventQueue.add(r);
         GLSurfaceView.threadManager.notifyAll();
      }
   }

   /**
    * Returns once this thread has seen the request (or has ended).
    */
   public void onPause() {
      synchronized (GLSurfaceView.threadManager) {
         this.requestPaused = true;
         GLSurfaceView.threadManager.notifyAll();
         while (!this.exited && !this.paused) {
            try {
               GLSurfaceView.threadManager.wait();
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               return;
            }
         }
      }
   }

   /**
    * Returns once this thread has seen the request (or has ended).
    */
   public void onResume() {
      synchronized (GLSurfaceView.threadManager) {
         this.requestPaused = false;
         GLSurfaceView.threadManager.notifyAll();
         while (!this.exited && this.paused) {
            try {
               GLSurfaceView.threadManager.wait();
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               return;
            }
         }
      }
   }

   public void onWindowFocusChanged(boolean hasFocus) {
      // Drawing does not depend on window focus (as in later platform versions).
   }

   public void requestExitAndWait() {
      synchronized (GLSurfaceView.threadManager) {
         this.shouldExit = true;
         GLSurfaceView.threadManager.notifyAll();
         while (!this.exited) {
            try {
               GLSurfaceView.threadManager.wait();
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               return;
            }
         }
      }
   }

   public int getRenderMode() {
      synchronized (GLSurfaceView.threadManager) {
         return this.renderMode;
      }
   }

   /**
    * 1 draws continuously; 0 draws only after GLSurfaceView.requestRender.
    */
   public void setRenderMode(int renderMode) {
      synchronized (GLSurfaceView.threadManager) {
         this.renderMode = renderMode;
         GLSurfaceView.threadManager.notifyAll();
      }
   }

   private final GLSurfaceView view;

   private final Renderer renderer;

   private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

   private boolean shouldExit;

   /**
    * Set by ThreadManager.threadExiting.
    */
   boolean exited;

   private boolean requestPaused;

   private boolean paused;

   private boolean hasSurface;

   private int width;

   private int height;

   private boolean sizeChanged = true;

   private int renderMode;
}
