/*
 * Drives the level-select screen using two bit masks in GameSettings, where bit n stands for level
 * n: availableLevels and purchasedLevels. select stores the chosen index and calls updateButtons,
 * which may set the available bit and then pushes the level's state into child views of the given
 * node. tryUnlock opens a purchased level, buys an available one when primarySetting covers its
 * unlockScores cost, or else starts an app purchase. The static arrays are parallel per-level
 * tables of three entries.
 */
package com.threed.tree.app.level;

import com.threed.tree.app.AppActivity;
import com.threed.tree.app.GameSettings;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.util.PrefsStore;

final public class LevelUnlocker {

   public static int selectedLevel;

   /**
    * Cost of buying each level, deducted from primarySetting in tryUnlock; level 1 costs 5500.
    */
   static final int[] unlockScores = new int[] { 0, 5500, 25000 };

   /**
    * Minimum stepLimit a level needs to become available.
    */
   static final int[] unlockStars = new int[] { 0, 5, 10 };

   /**
    * Minimum primarySetting needed for availability; all entries are zero, so only the stepLimit
    * check can fail.
    */
   static final int[] unlockCoins = new int[] { 0, 0, 0 };

   static final float[] speedMultipliers = new float[] { 1, 1, 1.1f };

   public static final byte[] levelGroups = new byte[] { 1, 3, 4 };

   public static final float[] bonusRates = new float[] { 0, 0.05f, 0 };

   public static void select(int selectedLevel, Node solidView) {
      LevelUnlocker.selectedLevel = selectedLevel;
      updateButtons(solidView);
   }

   public static void updateButtons(Node solidView) {
      // Bit 0 is always marked purchased, so level 0 is always open.
      GameSettings.setPurchasedLevels(GameSettings.purchasedLevels | 1);

      // Shift binds tighter than |, so a passing check ORs in the single bit for the selected
      // level; for example, level 2 with a stepLimit of 12 becomes available.
      if (GameSettings.stepLimit >= LevelUnlocker.unlockStars[LevelUnlocker.selectedLevel]
            && GameSettings.primarySetting >= LevelUnlocker.unlockCoins[LevelUnlocker.selectedLevel]) {
         GameSettings.setAvailableLevels(GameSettings.availableLevels | 1 << LevelUnlocker.selectedLevel);
      }

      int availability = isAvailable(LevelUnlocker.selectedLevel) ? 6 : 7;

      solidView.findChild(72).sendMessage((byte) 6, new Object[] { availability, Byte.valueOf((byte) 4), LevelUnlocker.selectedLevel });
      solidView.findChild(79).sendMessage((byte) 3,
            new Object[] { Byte.valueOf((byte) 4), isUnlocked(LevelUnlocker.selectedLevel) ? 1 : 0 });
      solidView.findChild(78).sendMessage((byte) 1, new Object[] { LevelUnlocker.unlockScores[LevelUnlocker.selectedLevel] });
      solidView.findChild(78).setVisible(!isUnlocked(LevelUnlocker.selectedLevel));
      solidView.findChild(76).setVisible(!isUnlocked(LevelUnlocker.selectedLevel));
      solidView.findChild(77).setVisible(!isUnlocked(LevelUnlocker.selectedLevel));
      solidView.findChild(12).sendMessage((byte) 1, new Object[] { GameSettings.primarySetting });
      solidView.findChild(40).sendMessage(
            (byte) 2,
            new Object[] { Integer.valueOf(PrefsStore.getBoolean("_SYS_FIRST", false) ? 21 : 22) });

      // Child 73 is hidden on the first level and child 74 on the last; any level in between shows
      // both.
      if (LevelUnlocker.selectedLevel == 0) {
         solidView.findChild(73).setVisible(false);
      } else if (LevelUnlocker.selectedLevel == unlockScores.length - 1) {
         solidView.findChild(74).setVisible(false);
      } else {
         solidView.findChild(74).setVisible(true);
         solidView.findChild(73).setVisible(true);
      }

   }

   public static void tryUnlock(Node solidView, int levelControls) {
      // A level in neither mask falls to the final else, which shows a scene with -2.
      if (isAvailable(selectedLevel))
         if (isUnlocked(selectedLevel)) {
            SceneManager.showScene(-128, 6, LevelUnlocker.selectedLevel, levelControls);
         } else {
            // Reached only for available levels that are not yet purchased. With a balance of 6000
            // and level 1's cost of 5500, the level is bought and 500 remains.
            if (GameSettings.primarySetting >= unlockScores[LevelUnlocker.selectedLevel]) {
               GameSettings.setPurchasedLevels(GameSettings.purchasedLevels | 1 << LevelUnlocker.selectedLevel);
               GameSettings.setPrimarySetting(GameSettings.primarySetting - unlockScores[LevelUnlocker.selectedLevel]);
               solidView.findChild(79).sendMessage((byte) 3, new Object[] { (byte) 4, 1 });
               solidView.findChild(12).sendMessage((byte) 1, new Object[] { GameSettings.primarySetting });

               SceneManager.showScene(-128, 15, -4);
            } else {
               // Without enough balance, an app purchase is started, and the action code depends
               // on the _SYS_FIRST flag.
               int payAction = PrefsStore.getBoolean("_SYS_FIRST", false) ? 5 : 4;

               AppActivity.purchase(payAction);
            }

         }
      else
         SceneManager.showScene(-128, 15, -2);
   }

   /**
    * True if either mask has the bit, so a purchased level counts as available even if stepLimit
    * never qualified it.
    */
   private static boolean isAvailable(int idx) {
      return (GameSettings.availableLevels & 1 << idx) != 0 || (GameSettings.purchasedLevels & 1 << idx) != 0;
   }

   private static boolean isUnlocked(int i) {
      return (GameSettings.purchasedLevels & 1 << i) != 0;
   }
}
