package com.threed.tree.sdk;

import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the throwable, then hands it to the handler that
 * was the default before this one.
 */
final class CrashReporter implements Thread.UncaughtExceptionHandler {

   CrashReporter() {
      // Read before ThreeDActivity installs this reporter, so it is the earlier default.
      this.previous = Thread.getDefaultUncaughtExceptionHandler();
   }

   @Override
   public void uncaughtException(Thread thread, Throwable e) {
      Log.e("CrashReporter", "uncaught exception in thread " + thread.getName(), e);
      if (this.previous != null) {
         this.previous.uncaughtException(thread, e);
      } else {
         // With no earlier default the JVM would print the trace, so this does the same.
         e.printStackTrace();
      }
   }

   private final Thread.UncaughtExceptionHandler previous;
}
