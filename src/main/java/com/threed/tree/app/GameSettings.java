/*
 * Holds game settings in static fields and mirrors six of them to PrefsStore under keys SYS_3,
 * SYS_4, SYS_5, SYS_6, SYS_8 and SYS_9. load reads each key, and save writes all six back. Each
 * setter updates one field and writes its key at once. applyOption pushes current values into
 * child nodes of a UI node, and it steps stepValue down or up within 0..stepLimit. audioEnabled,
 * hapticsOn, spare and stepValue are never written to PrefsStore here.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.util.PrefsStore;

public final class GameSettings {
	public static boolean audioEnabled;
	public static int purchasedLevels;
	public static int availableLevels;
	public static int primarySetting;
	public static int bestScore;
	public static int secondarySetting;
	public static int stepValue;
	public static int stepLimit;
	public static int spare;
	public static boolean hapticsOn;

	static {
		audioEnabled = true;
		bestScore = 0;
		spare = 0;
		hapticsOn = true;
	}

	/**
	 * Each field's current value is the fallback, so a key not yet stored leaves its field
	 * unchanged: zero for most fields, or the static default for bestScore.
	 */
	public static void load() {
		purchasedLevels = PrefsStore.getInt("SYS_3", purchasedLevels);
		availableLevels = PrefsStore.getInt("SYS_4", availableLevels);
		primarySetting = PrefsStore.getInt("SYS_5", primarySetting);
		bestScore = PrefsStore.getInt("SYS_6", bestScore);
		secondarySetting = PrefsStore.getInt("SYS_8", secondarySetting);
		stepLimit = PrefsStore.getInt("SYS_9", stepLimit);
	}

	public static void setPurchasedLevels(int purchasedLevels) {
		GameSettings.purchasedLevels = purchasedLevels;
		PrefsStore.putInt("SYS_3", purchasedLevels);
	}

	/**
	 * indic picks the action, and every message is type 1 with one Integer. Case 0 sends
	 * primarySetting to child 12 and secondarySetting to child 19. Case 1 sends primarySetting to
	 * child 12 and 0 to child 23, without changing stepValue. Cases 2 and 3 step stepValue and
	 * show it in child 23. Any other value does nothing.
	 */
	public static void applyOption(Node state, int indic) {
		switch (indic) {
			case 0:
				state.findChild(12).sendMessage((byte) 1, new Object[]{Integer.valueOf(primarySetting)});
				state.findChild(19).sendMessage((byte) 1, new Object[]{Integer.valueOf(secondarySetting)});
				return;
			case 1:
				state.findChild(12).sendMessage((byte) 1, new Object[]{Integer.valueOf(primarySetting)});
				state.findChild(23).sendMessage((byte) 1, new Object[]{Integer.valueOf(0)});
				return;
			case 2:
				// Clamped at 0, so a stepValue of 0 stays 0 after a decrement.
				stepValue--;
				if (stepValue < 0) {
					stepValue = 0;
				}
				state.findChild(23).sendMessage((byte) 1, new Object[]{Integer.valueOf(stepValue)});
				return;
			case 3:
				// Clamped at stepLimit: with stepLimit 3, a stepValue of 3 stays 3. If stepLimit
				// is negative, the result is stepLimit itself.
				stepValue = stepValue + 1;
				if (stepValue > stepLimit) {
					stepValue = stepLimit;
				}
				state.findChild(23).sendMessage((byte) 1, new Object[]{Integer.valueOf(stepValue)});
				return;
			default:
				return;
		}
	}

	/**
	 * Writes all six persisted fields, including ones the setters have already stored; stepValue
	 * is not among them.
	 */
	public static void save() {
		PrefsStore.putInt("SYS_3", purchasedLevels);
		PrefsStore.putInt("SYS_4", availableLevels);
		PrefsStore.putInt("SYS_5", primarySetting);
		PrefsStore.putInt("SYS_6", bestScore);
		PrefsStore.putInt("SYS_8", secondarySetting);
		PrefsStore.putInt("SYS_9", stepLimit);
	}

	public static void setAvailableLevels(int availableLevels) {
		GameSettings.availableLevels = availableLevels;
		PrefsStore.putInt("SYS_4", availableLevels);
	}

	public static void setPrimarySetting(int primarySetting) {
		GameSettings.primarySetting = primarySetting;
		PrefsStore.putInt("SYS_5", primarySetting);
	}

	public static void setBestScore(int bestScore) {
		GameSettings.bestScore = bestScore;
		PrefsStore.putInt("SYS_6", bestScore);
	}

	public static void setSecondarySetting(int secondarySetting) {
		GameSettings.secondarySetting = secondarySetting;
		PrefsStore.putInt("SYS_8", secondarySetting);
	}

	public static void setStepLimit(int stepLimit) {
		GameSettings.stepLimit = stepLimit;
		PrefsStore.putInt("SYS_9", stepLimit);
	}
}
