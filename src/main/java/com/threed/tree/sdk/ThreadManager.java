package com.threed.tree.sdk;

/**
 * Monitor shared by every render thread and its view; the hand-shakes between them wait and
 * notify on it.
 */
final class ThreadManager {

   synchronized void threadExiting(RenderThread thread) {
      thread.exited = true;
      notifyAll();
   }

   ThreadManager() {
   }
}
