package com.threed.tree.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pure game rules: the pose table key. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void poseLookupUsesStageRowAndDifficultyLetterThenAnyLetterOfTheRow() {
		PoseTable.clearCache();
		PoseTable exact = new PoseTable(0, new float[21], "312b");
		PoseTable other = new PoseTable(1, new float[21], "45a");

		assertSame(exact, PoseTable.lookup((byte) 3, (byte) 12, (byte) 1));
		// No "45c": the only letter of stage 4, row 5 is taken.
		assertSame(other, PoseTable.lookup((byte) 4, (byte) 5, (byte) 2));
		assertNull(PoseTable.lookup((byte) 9, (byte) 9, (byte) 0));
	}
}
