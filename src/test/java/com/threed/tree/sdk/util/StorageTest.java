package com.threed.tree.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

   @Test
   public void prefsSurviveAReloadFromFile() {
      Activity a = Robolectric.buildActivity(Activity.class).setup().get();
      PrefsStore.init(a);
      PrefsStore.putInt("SYS_5", 77);
      PrefsStore.putBoolean("SYS_sound_on", false);
      PrefsStore.save();
      PrefsStore.putInt("SYS_5", 1);
      PrefsStore.reload();
      assertEquals(77, PrefsStore.getInt("SYS_5", 0));
      assertFalse(PrefsStore.getBoolean("SYS_sound_on", true));
      assertEquals(9, PrefsStore.getInt("missing", 9));
   }

   @Test
   public void leaderboardKeepsSixInDescendingOrderAndTiesRankBelow() {
      Leaderboard board = new Leaderboard();
      int[] in = {50, 80, 80, 10, 90, 30, 70};
      for (int i = 0; i < in.length; i++) {
         board.insert(in[i], "p" + i);
      }
      final List<Integer> scores = new ArrayList<>();
      final List<String> names = new ArrayList<>();
      board.forEachEntry((rank, score, name) -> {
         scores.add(score);
         names.add(name);
      });
      assertArrayEquals(new Object[] {90, 80, 80, 70, 50, 30}, scores.toArray());
      assertArrayEquals(new Object[] {"p4", "p1", "p2", "p6", "p0", "p5"}, names.toArray());
   }
}
