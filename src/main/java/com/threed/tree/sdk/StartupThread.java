package com.threed.tree.sdk;

/**
 * Runs the game's own set-up (sounds) off the UI thread.
 */
final class StartupThread extends Thread {

   StartupThread(ThreeDActivity activity) {
      super("StartupThread");
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.setupGame();
   }

   private final ThreeDActivity activity;
}
