package com.threed.tree.sdk.util;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LeaderboardTest {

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
