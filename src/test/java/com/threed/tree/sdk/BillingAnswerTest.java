package com.threed.tree.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hlsdk.HualeFacade;
import com.threed.tree.StartLauncher;
import com.threed.tree.app.AppActivity;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingAnswerTest {

   @Test
   public void purchaseAnswersArriveOnTheMainLooperUnpaidUnlessTheTestPays() {
      StartTest.startToMainMenu();
      PrefsStore.putBoolean("_SYS_A", true);
      PrefsStore.putBoolean("_SYS_FIRST", false);

      // Unpaid: tag 1 is cancelled, which opens the result scene, but not before the looper runs.
      AppActivity.purchase(1);
      assertNull(SceneManager.findById(5));
      StartLauncher.waitFrames(1);
      assertNotNull(SceneManager.findById(5));

      // Paid only through the test's own call: tag 4 is the first coin purchase.
      HualeFacade.answerNextPaid();
      AppActivity.purchase(4);
      assertFalse(PrefsStore.getBoolean("_SYS_FIRST", false));
      StartLauncher.waitFrames(1);
      assertTrue(PrefsStore.getBoolean("_SYS_FIRST", false));
      assertNotNull(SceneManager.findById(15));
   }
}
