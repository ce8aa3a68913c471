package com.threed.tree.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.threed.tree.sdk.texture.Component;
import com.threed.tree.sdk.texture.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pure game rules: the pose table key and the start-round chooser of the script events. */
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

	@Test
	public void scriptEventsStepTheStartRoundWithinZeroAndTheBestRound() {
		final Object[] shown = new Object[1];
		Node scene = new Node(null);
		Node label = new Node(scene);
		label.nodeId = 23;
		label.component = new Component() {
			@Override
			public void onEvent(byte eventType, Object... args) {
				shown[0] = args[0];
			}

			@Override
			public void addChild(Component node) {
			}

			@Override
			public void layout() {
			}
		};
		scene.addChild(label);
		GameSettings.stepValue = 0;
		GameSettings.stepLimit = 2;

		GameSettings.applyOption(scene, 2);
		assertEquals(0, shown[0]);
		GameSettings.applyOption(scene, 3);
		GameSettings.applyOption(scene, 3);
		GameSettings.applyOption(scene, 3);
		assertEquals(2, shown[0]);
		assertEquals(2, GameSettings.stepValue);
	}
}
