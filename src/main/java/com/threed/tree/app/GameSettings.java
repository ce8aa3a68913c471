package com.threed.tree.app;

import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.util.PrefsStore;

/**
 * Static settings stored in PrefsStore under SYS_ keys. Each setter writes its own key
 * immediately; save() writes all of them.
 */
public final class GameSettings {
	public static boolean audioEnabled;
	public static int musicSetting;
	public static int sfxSetting;
	public static int primarySetting;
	public static int difficultySetting;
	public static int secondarySetting;
	public static int stepValue;
	public static int stepLimit;
	public static int spare;
	public static boolean hapticsOn;

	static {
		audioEnabled = true;
		difficultySetting = 0;
		spare = 0;
		hapticsOn = true;
	}

	/**
	 * The current value is the default for each missing key, so a first load keeps zero or the
	 * static defaults. stepValue is never stored.
	 */
	public static void load() {
		musicSetting = PrefsStore.getInt("SYS_3", musicSetting);
		sfxSetting = PrefsStore.getInt("SYS_4", sfxSetting);
		primarySetting = PrefsStore.getInt("SYS_5", primarySetting);
		difficultySetting = PrefsStore.getInt("SYS_6", difficultySetting);
		secondarySetting = PrefsStore.getInt("SYS_8", secondarySetting);
		stepLimit = PrefsStore.getInt("SYS_9", stepLimit);
	}

	public static void setMusicSetting(int musicSetting) {
		GameSettings.musicSetting = musicSetting;
		PrefsStore.putInt("SYS_3", musicSetting);
	}

	/**
	 * indic 0 and 1 refresh display children. 2 and 3 step stepValue down or up, clamped to
	 * 0..stepLimit. Any other value does nothing.
	 */
	public static void applyOption(Node state, int indic) {
		switch (indic) {
			case 0:
				state.getChild(12).setParam((byte) 1, new Object[]{Integer.valueOf(primarySetting)});
				state.getChild(19).setParam((byte) 1, new Object[]{Integer.valueOf(secondarySetting)});
				return;
			case 1:
				state.getChild(12).setParam((byte) 1, new Object[]{Integer.valueOf(primarySetting)});
				state.getChild(23).setParam((byte) 1, new Object[]{Integer.valueOf(0)});
				return;
			case 2:
				// This is a plain decrement; the assignment adds nothing.
				stepValue = --stepValue;
				if (stepValue < 0) {
					stepValue = 0;
				}
				state.getChild(23).setParam((byte) 1, new Object[]{Integer.valueOf(stepValue)});
				return;
			case 3:
				stepValue = stepValue + 1;
				if (stepValue > stepLimit) {
					stepValue = stepLimit;
				}
				state.getChild(23).setParam((byte) 1, new Object[]{Integer.valueOf(stepValue)});
				return;
			default:
				return;
		}
	}

	public static void save() {
		PrefsStore.putInt("SYS_3", musicSetting);
		PrefsStore.putInt("SYS_4", sfxSetting);
		PrefsStore.putInt("SYS_5", primarySetting);
		PrefsStore.putInt("SYS_6", difficultySetting);
		PrefsStore.putInt("SYS_8", secondarySetting);
		PrefsStore.putInt("SYS_9", stepLimit);
	}

	public static void setSfxSetting(int sfxSetting) {
		GameSettings.sfxSetting = sfxSetting;
		PrefsStore.putInt("SYS_4", sfxSetting);
	}

	public static void setPrimarySetting(int primarySetting) {
		GameSettings.primarySetting = primarySetting;
		PrefsStore.putInt("SYS_5", primarySetting);
	}

	public static void setDifficultySetting(int difficultySetting) {
		GameSettings.difficultySetting = difficultySetting;
		PrefsStore.putInt("SYS_6", difficultySetting);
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
