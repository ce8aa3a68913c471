/*
 * Hosts the game: it loads the sound set, installs GameScreen as the script handler, and maps back
 * presses to popping the scene stack. Billing callbacks arrive as tags. On success it sets
 * purchased-level bits or adds coins, persists the store and shows scene 15 with the tag. Cancel
 * and failure either reopen scene 17 or show results scene 5. startGame resets the hero and the
 * static LevelController state before a run.
 */
package com.threed.tree.app;

import com.hlgames.SpeedYatch.R;
import com.hlsdk.HualeFacade;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.app.level.LevelUnlocker;
import com.threed.tree.sdk.ThreeDActivity;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.util.PrefsStore;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.Scene;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.texture.ScriptActionHandler;

/**
 * 游戏主界面Activity
 */
public class AppActivity extends ThreeDActivity {
	/**
	 * Child ids whose states updateItemStates sets; their order follows the level index.
	 */
	static int[] itemIds = {
		31, 30, 29, 32, 33
	};

	boolean soundOn = false;
	float originX = 0.0F;
	/**
	 * Billing is reached only once the "_SYS_A" flag is stored, which success tag 0 sets;
	 * otherwise scene 15 opens with part -1.
	 */
	public static void purchase(int flag) {				
		if (PrefsStore.getBoolean("_SYS_A", false)) {
			HualeFacade.Instance().doBilling(flag);
		} else {	
			SceneManager.showScene(-128, 15, -1);			
		}
	}

	static void updateItemStates(Node node) {
		// Entries below levelType get state 0 and the rest get state 1; for example, levelType 1
		// sets only id 31 to 0.
		for (int i = 0; i < 5; i++) {
			if (i < LevelManager.levelType)
				node.findChild(itemIds[i]).sendMessage((byte)3, new Object[]{
				Byte.valueOf((byte)4), Integer.valueOf(0)});
			else {
				node.findChild(itemIds[i]).sendMessage((byte)3, new Object[]{
					Byte.valueOf((byte)4), Integer.valueOf(1)});
			}
		}
	}

	public static void startGame(boolean plane) {
		LevelManager.levelType = 1;
		if (plane) {
			LevelManager.levelType = 5;
		}
		GameConfig.hero.restarting = false;
		GameConfig.hero.getParentScale(GameConfig.heroSpeed);
		GameConfig.hero.reset();
		LevelController.gameOver = false;
		LevelController.spawnBlocked = false;
		// Spawning goes on at the hero's z plus 1.2 × speedFactor.
		LevelController.spawnPosition = GameConfig.hero.getTranslation().z + 
			(GameConfig.hero.speedFactor * 1.2F);
		// Scene 16 is removed only for a non-plane start.
		if (!plane) {
			SceneManager.removeSceneById(16);
		}
		updateItemStates(SceneManager.findById(6));
	}

	@Override
	protected final void setupGame() {
		SoundManager.loadSounds(R.raw.coin_get_01, R.raw.click_button_01,
		R.raw.crash_wall_01, R.raw.crash_water_01,
		R.raw.hoop_get_01, R.raw.jump_get_01,
		R.raw.start_go_01, R.raw.start_ready_01,
		R.raw.speed_get_01, R.raw.shark_down_01,
		R.raw.shark_jump_01, R.raw.voice_itsgood_01,
		R.raw.voice_unbelievable_01, R.raw.voice_wow_01,
		R.raw.crocodile_bite_01, R.raw.bonus_round_01,
		R.raw.duck_laugh_01, R.raw.object_crash_01);
	}

	@Override
	protected final ScriptActionHandler createScene() {
		return new GameScreen(this);
	}

	@Override
	public void onBackPressed() {
		SceneManager.popScene();
	}

	@Override
	public void onCancel(int tag, Object... params) {
		switch (tag) {
		case 0:
			GameConfig.hero.getParentScale(GameConfig.heroSpeed);
			SceneManager.showScene(-128, 17);
			LevelController.billed = false;
			break;
		case 1:
			// Elapsed time is the clock in whole seconds minus startSeconds; for example, 1000
			// minus 940 gives 60.
			SceneManager.showScene(-128, 5,
					LevelManager.getSpeedFactor(),
					((int) (System.currentTimeMillis() / 1000L)) - LevelManager.startSeconds,
					(int) GameConfig.hero.getTranslation().y);
		}
	}

	@Override
	public void onFailure(int tag, Object... params) {
		onCancel(tag, params);
	}

	@Override
	public void onResult(int coins) {
		GameSettings.setPrimarySetting(GameSettings.primarySetting + coins);
		PrefsStore.writeToFile();
	}

	@Override
	public void onSuccess(int tag, Object... params) {
		switch (tag) {
		case 3:
			// Tag 3 sets bit 0x4 and tag 2 sets bit 0x2, so both purchases can be held in
			// purchasedLevels at once.
			GameSettings.setPurchasedLevels(GameSettings.purchasedLevels | 0x4);
			Scene scene = SceneManager.findById(17);
			if (scene != null) {
				LevelUnlocker.updateButtons(scene);
			}
			break;
		case 2:
			GameSettings.setPurchasedLevels(GameSettings.purchasedLevels | 0x2);
			Scene scene2 = SceneManager.findById(17);
			if (scene2 != null) {
				LevelUnlocker.updateButtons(scene2);
			}
			break;
		case 4:
			GameSettings.setPrimarySetting(GameSettings.primarySetting + 5000);
			PrefsStore.putBoolean("_SYS_FIRST", true);
			break;
		case 0:
			PrefsStore.putBoolean("_SYS_A", true);
			break;
		case 5:
			GameSettings.setPrimarySetting(GameSettings.primarySetting + 10000);
			break;
		// Tag 1 changes nothing here but still persists the store and shows scene 15 below.
		case 1:
		}
		PrefsStore.writeToFile();
		// Child 12 of the current scene, when present, shows the updated coin total.
		if (SceneManager.currentScene() != null) {
			Node hudNode = SceneManager.currentScene().findChild(12);

			if (hudNode != null) {
				hudNode.sendMessage((byte)1, new Object[]{
					Integer.valueOf(GameSettings.primarySetting)
				});
			}
		}
		SceneManager.showScene(-128, 15,
				tag);
	}

	@Override
	public void onTimesOut(int reason, Object... params) {
	}
}
