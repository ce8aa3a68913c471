package com.threed.tree.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.threed.tree.StartLauncher;
import com.threed.tree.sdk.texture.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

   /**
    * Waits at most 1200 frames for the main menu.
    */
   static void startToMainMenu() {
      StartLauncher.start();
      for (int i = 0; i < 120 && SceneManager.findById(2) == null; ++i) {
         assertTrue("the GL thread stopped", StartLauncher.waitFrames(10));
      }
   }

   @Test
   public void startLoadsAndShowsTheMainMenu() {
      startToMainMenu();
      assertNotNull(SdkGlobals.gameEngine);
      assertNotNull(SceneManager.findById(2));
      assertNull(SceneManager.findById(1));
   }
}
