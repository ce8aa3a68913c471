package com.threed.tree.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.threed.tree.app.AppActivity;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingAnswerTest {

   @Test
   public void theUnpaidAnswerReachesTheActivityOnlyWhenTheMainLooperRuns() {
      StartTest.startToMainMenu();
      PrefsStore.putBoolean("_SYS_A", true);

      // Tag 1 is cancelled, which opens the result scene 5.
      AppActivity.purchase(1);
      assertNull(SceneManager.findById(5));
      shadowOf(Looper.getMainLooper()).idle();
      assertNotNull(SceneManager.findById(5));

      // back to the main menu for the tests that share this start
      SceneManager.removeSceneById(5);
      PrefsStore.putBoolean("_SYS_A", false);
   }
}
