/*
 * Holds the running game's state in static fields and drives the level lifecycle. initialize runs
 * once. It restores the high-score table, parses pose records from modes.txt into PoseTable
 * entries and loads player assets. It then builds the Scene with a LevelController and
 * LevelListener, attaches the first hero and calls startLevel. enterLevel swaps in the hero for a
 * chosen level and resets score and tick, while showMainMenu pauses. getSpeedFactor and
 * getBonusScore read LevelUnlocker's per-level tables at index level.
 */
package com.threed.tree.app.level;

import com.hlgames.SpeedYatch.R;
import com.threed.tree.app.GameConfig;
import com.threed.tree.app.LevelController;
import com.threed.tree.app.PlayerActor;
import com.threed.tree.app.PoseTable;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.scene.Scene;
import com.threed.tree.sdk.util.JsonUtils;
import com.threed.tree.sdk.util.Leaderboard;
import com.threed.tree.sdk.util.PrefsStore;

final public class LevelManager {

   public static Scene engine;

   public static int levelType;

   public static int difficulty;

   public static int startSeconds;

   public static int score;

   public static Leaderboard highScores;

   public static int level;

   public static int tick;

   public static boolean initialized = false;

   public static boolean paused = false;

   public static synchronized void initialize() {
      // The flag is set before any loading, so if a later step throws, the catches below only log
      // it and every later call still skips the whole setup.
      if (!LevelManager.initialized) {
         LevelManager.initialized = true;
         LevelManager.highScores = (Leaderboard) PrefsStore.getObject(
               "_HIGHT_SCORES", new Leaderboard());

         try {
            String keys = AssetLoader.loadText("modes.txt", (byte) 3,
                  new byte[0]).trim();
            PoseTable.clearCache();
            // records are separated by '|'; each is "header:pose;pose;..." with comma separated floats
            String[] poseCopyBuffer = keys.split("\\|");
            LevelController.maxDifficulty = 0;

            for (int i = 0; i < poseCopyBuffer.length; ++i) {
               // Empty records and records without a ':' are skipped, but they still use up their
               // index i.
               if (poseCopyBuffer[i].length() != 0
                     && poseCopyBuffer[i].indexOf(':') != -1) {
                  JsonUtils.logInfo(poseCopyBuffer[i]);
                  String name = poseCopyBuffer[i].substring(0,
                        poseCopyBuffer[i].indexOf(':'));
                  // The first character of the third comma field, less 97 (ASCII 'a'), gives the
                  // group, so a header "m,n,c" yields 2. A header with fewer than three fields
                  // throws, and the catch below then abandons all remaining records.
                  int groupId = name.split(",")[2].getBytes()[0] - 97;
                  if (groupId > LevelController.maxDifficulty) {
                     LevelController.maxDifficulty = (byte) groupId;
                  }

                  poseCopyBuffer[i] = poseCopyBuffer[i].substring(poseCopyBuffer[i]
                        .indexOf(':') + 1);
                  String[] poses = poseCopyBuffer[i].split(";");
                  // There is room for 21 floats per pose, and unused slots stay 0. If the values
                  // in a record add up to more than that, the write overruns the array and the
                  // exception ends parsing of the remaining records.
                  float[] data = new float[poses.length * 21];

                  int offset = 0;

                  for (int p = 0; p < poses.length; ++p) {
                     String[] values = poses[p].split(",");

                     for (int v = 0; v < values.length; ++v) {
                        data[offset] = Float
                              .parseFloat(values[v]);
                        ++offset;
                     }
                  }

                  // The key drops the last comma field and joins the rest, so header "m,n,c"
                  // becomes "mn". The index passed is the record's position in the split array.
                  new PoseTable(i, data, name.substring(0,
                        name.lastIndexOf(',')).replace(",", ""));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         PlayerActor.loadAssets();

         try {
            Scene scene = new Scene("good",
                  new LevelController(), new LevelListener());
            // The scene is registered for touch and stored in engine before startLevel runs,
            // because startLevel reads engine.node.
            SceneController.setTouchListener(scene);
            LevelManager.engine = scene;
            // The hero in slot 0 of heroOrder becomes both GameConfig.hero and the scene's node,
            // so later code reaches it either way.
            PlayerActor perso = (PlayerActor) NodePool
                  .obtain(GameConfig.heroOrder[0]);
            GameConfig.hero = perso;
            scene.setNode(perso);
            GameConfig.applyHeroConfig(perso);

            scene.render(SdkGlobals.gameEngine);

            startLevel();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static void enterLevel(int i, int difficulty2, boolean demo) {
      LevelManager.paused = false;

      // With demo false, only the current hero is reset and event 16 is sent with true; level,
      // difficulty, score, tick and startSeconds keep their values.
      if (!demo) {
         PlayerActor.competitionMode = false;
         GameConfig.hero.reset();
         EventBus.dispatch(null, 16, true);

      } else {
         LevelManager.level = i;

         // The previous hero goes back to the pool before the hero for heroOrder[i] is obtained.
         NodePool
               .sleep(GameConfig.hero);

         PlayerActor player = (PlayerActor) NodePool
               .obtain(GameConfig.heroOrder[i]);
         player.setVisible(false);
         GameConfig.applyHeroConfig(player);
         GameConfig.hero = player;
         // levelGroups has three entries, so i above 2 throws here; level 1, for example, gets
         // type 3.
         LevelManager.levelType = LevelUnlocker.levelGroups[i];
         LevelManager.engine.setNode(player);
         player.setState((byte) -115);
         player.setVisible(false);
         EventBus.dispatch(null, 1030, player, difficulty2);
         LevelManager.engine.loadDeferred(SdkGlobals.gameEngine);
         player.setVisible(false);
         player.restarting = false;

         LevelManager.difficulty = difficulty2;
         LevelManager.score = 0;
         LevelManager.tick = 0;
         // Wall-clock start time in whole seconds since the epoch.
         startSeconds = (int) (System
               .currentTimeMillis() / 1000);
      }
   }

   public static void startLevel() {
      // Requires initialize to have set engine and its node.
      LevelManager.engine.node.refresh();
      PlayerActor.competitionMode = true;
      LevelController.stop();
      LevelManager.engine.startLoad(SdkGlobals.gameEngine);
   }

   public static void showMainMenu() {
      paused = true;
      SoundManager.playMusicLoop(R.raw.main_bg_01);
      EventBus.dispatch(null, 16, false);
   }

   public static int getSpeedFactor() {
      // Multiplier times hero distance, truncated to int. Level 2 uses 1.1, so a distance of 1000
      // gives 1100; levels 0 and 1 return the distance unchanged.
      return (int) (LevelUnlocker.speedMultipliers[LevelManager.level] * GameConfig
            .hero.distance);
   }

   public static int getBonusScore() {
      // Only level 1 has a nonzero rate, 0.05, so 400 ticks give 20; levels 0 and 2 always give 0.
      return (int) (LevelUnlocker.bonusRates[LevelManager.level] * LevelManager.tick);
   }
}
