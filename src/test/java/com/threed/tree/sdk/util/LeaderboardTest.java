/*
 * Checks two utilities under Robolectric's application context. SaltStore must carry the second
 * serialized map in .salt through load then save unchanged. Leaderboard must keep the six highest
 * of seven inserts, in descending order, with a later equal score ranked below the earlier one.
 */
package com.threed.tree.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

   @Test
   public void saltStoreSavesAStoredFloatWithItsFraction() throws Exception {
      Context c = RuntimeEnvironment.getApplication();
      HashMap floats = new HashMap();
      floats.put("f", 0.1f);
      try (ObjectOutputStream o = new ObjectOutputStream(c.openFileOutput(".salt", 0))) {
         // The file holds two maps in order; the test reads back the second, the floats map.
         o.writeObject(new HashMap());
         o.writeObject(floats);
      }
      SaltStore.load(c);
      SaltStore.save(c);
      try (ObjectInputStream i = new ObjectInputStream(c.openFileInput(".salt"))) {
         i.readObject();
         // Equality compares the boxed 0.1f exactly, so any lost fraction fails.
         assertEquals(floats, i.readObject());
      }
   }

   @Test
   public void leaderboardKeepsSixInDescendingOrderAndTiesRankBelow() {
      Leaderboard board = new Leaderboard();
      // Seven scores for six places: 10, the lowest, is dropped, and the repeated 80 tests tie
      // order.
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
      // p1 precedes p2 because its equal 80 was inserted first.
      assertArrayEquals(new Object[] {"p4", "p1", "p2", "p6", "p0", "p5"}, names.toArray());
   }
}
