/*
 * Drives the menu and game scenes for the activity by node id. onInit loads settings and
 * configuration and shows scene 1. onCreated wires listeners, tasks and labels when a scene is
 * built, and onSetup fills a scene from its show arguments. onUnknownAction performs custom action
 * ids such as selector moves, continues, purchases, toggles and the high score dialog. These paths
 * share continueCount, which sets the continue cost, modeIndex for the page toggle, and the popup
 * nodes and pendingDialog taken from the game scene.
 */
package com.threed.tree.app;

import android.app.AlertDialog;
import android.widget.EditText;

import com.hlgames.SpeedYatch.R;
import com.threed.engine.Config;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.app.level.LevelUnlocker;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.util.PrefsStore;
import com.threed.tree.sdk.texture.AnimationTexture;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.Scene;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.texture.ScriptActionHandler;
import com.threed.tree.sdk.texture.TweenManager;

/**
 * 游戏菜单渲染Scene
 */
final class GameScreen extends ScriptActionHandler {
	final AppActivity activity;
	
	GameScreen(AppActivity a) {
		activity = a;
	}
	/**
	 * State 0 means on and 1 means off; sendSoundState below follows the same rule.
	 */
	static void sendMusicState(Node node) {
		if (SoundManager.musicOn)
			node.sendMessage((byte)3, new Object[] {
					Byte.valueOf((byte) 4), Integer.valueOf(0)
					});
		else
			node.sendMessage((byte)3, new Object[] {
					Byte.valueOf((byte) 4), Integer.valueOf(1)
					});
	}

	static void sendSoundState(Node node) {
		if (SoundManager.soundOn)
			node.sendMessage((byte)3, new Object[] {
					Byte.valueOf((byte) 4), Integer.valueOf(0)
					});
		else
			node.sendMessage((byte)3, new Object[] {
					Byte.valueOf((byte) 4), Integer.valueOf(1)
					});
	}

	@Override
	public final Node newEntity(Node parent, int type) {
		Node node;
		// Type -126 builds a MenuSelector; every other type builds a plain Node.
		switch (type) {
		case -126:
			node = new MenuSelector(parent);
			break;
		default:
			node = new Node(parent);
		}
		return node;
	}

	@Override
	protected final void onEnter() {
		SoundManager.playSound(1);
	}

	@Override
	public final void onSetup(Node node, Object... setupData) {
		switch (node.nodeId) {		
		case 5: {
			// setupData holds the score, the duration in seconds and the height, in the order used
			// when scene 5 is shown.
			lastScore = (Integer) setupData[0];
			int duration = (Integer) setupData[1];
			int height = (Integer) setupData[2];
			// The best score is replaced only by a strictly higher one.
			if (GameSettings.bestScore < lastScore) {
				GameSettings.setBestScore(lastScore);
			}
			Node scoreNode = node.findChild(6);
			scoreNode.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(lastScore)
			});
			Node bestNode = node.findChild(7);
			bestNode.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(GameSettings.bestScore)
			});
			Node distanceNode = node.findChild(8);
			distanceNode.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(height)
			});

			// The duration splits into hours, minutes and seconds; for example, 3725 gives 1, 2
			// and 5.
			int hours = duration / 3600;
			int minutes = (duration - hours * 3600) / 60;
			int secs = duration % 60;

			// The level bonus is added to the coins before child 12 displays them.
			GameSettings.setPrimarySetting(GameSettings.primarySetting + LevelManager.getBonusScore());

			Node hoursNode = node.findChild(9);
			hoursNode.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(hours)
			});
			Node minutesNode = node.findChild(10);
			minutesNode.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(minutes)
			});
			Node secsNode = node.findChild(11);
			secsNode.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(secs)
			});
			Node coinNode = node.findChild(12);
			coinNode.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(GameSettings.primarySetting)
			});
			Node scoreNode2 = node.findChild(13);
			scoreNode2.sendMessage((byte) 1, new Object[] {
				Integer.valueOf(LevelManager.tick)
			});
			break;
		}
		case 6: {
			// Each new game setup resets continues, so the first continue costs 150 again.
			continueCount = 0;
			node.findChild(22).setVisible(true);
			node.findChild(22).setScale(1.0F, 1.0F);
			// Event 1034 is dispatched with 3 and the current stepValue before the level is
			// entered.
			EventBus.dispatch(this, 1034, new Object[] {
				Integer.valueOf(3),
				Integer.valueOf(GameSettings.stepValue)
			});
			// For this scene, setupData[0] is the level and setupData[1] the starting difficulty.
			int difficulty = (Integer) setupData[1];
			int level = (Integer) setupData[0];
			LevelManager.enterLevel(level, difficulty, true);
			AppActivity.updateItemStates(node);
			// Child 22 runs a tween of type 1 from (0, 0) over 30 units, repeated three times with
			// a 10-unit delay; the same tween is handed to both registered tasks.
			aurelienribon.tweenengine.Tween tween = aurelienribon.tweenengine.Tween.from(node.findChild(22),
					1, 30.0F).target(0.0F, 0.0F).repeat(3, 10.0F).setCallbackTriggers(2).setCallback(new IntroSequenceCallback(this, node)).start(TweenManager.tweenMaster);

			EventBus.register(new PendingTweenTask(this, new Object[0], tween));
			EventBus.register(new PausedTweenTask(this, new Object[0], tween));
			break;
		}

		case 15: {
			// partId is the tag passed to scene 15, so partId 4, for example, maps to 12; unlisted
			// values leave actionId at 0.
			int partId = (Integer) setupData[0];
			Scene menuComp = ((Scene) node);
			menuComp.setEventListener(new MenuChoiceListener(this, partId));
			int actionId = 0;
			switch (partId) {
			case 0:
				actionId = 3;
				break;
			case 1:
				actionId = 4;
				break;
			case 2:
				actionId = 6;
				break;
			case 3:
				actionId = 7;
				break;
			case 4:
				actionId = 12;
				break;
			case 5:
				actionId = 5;
				break;
			case -1:
				actionId = 8;
				break;
			case -2:
				actionId = 9;
				break;
			case -3:
				actionId = 10;
				break;
			case -4:
				actionId = 11;
				break;
			}
			// The mapped id goes to the node's component as event 2.
			node.component.onEvent((byte)2, Byte.valueOf((byte) actionId));
			break;
		}
		}
	}

	@Override
	protected final boolean onUnknownAction(byte actionId) {
		
		// Every id, matched or not, returns true.
		switch (actionId) {
		case 23: 
			((MenuSelector) currentScene.findChild(75)).selectLeft(true);
			break;
		case 22: 
			((MenuSelector) currentScene.findChild(75)).selectRight(true);
			break;
		case 20:
			// Shows the same results data as a cancelled continue, after the hero is restored with
			// activity.originX.
			SceneManager.removeSceneById(currentScene.nodeId);
			GameConfig.hero.getParentScale(activity.originX);
			SceneManager.showScene(-128, 5, 
				Integer.valueOf(LevelManager.getSpeedFactor()), 
				Integer.valueOf((int) (System.currentTimeMillis() / 1000L) - LevelManager.startSeconds),
				Integer.valueOf((int) GameConfig.hero.getTranslation().y));
			break;
		case 19:
			// modeIndex alternates between 0 and 1.
			modeIndex += 1;
			modeIndex = modeIndex > 1 ? 0 :modeIndex;
			currentScene.sendMessage((byte) 3, new Object[] {
				Byte.valueOf((byte) 4), Integer.valueOf(modeIndex)
			});
			break;
		case 18:
			// Children 38 and 36 become visible; flagOn flips on each call, and reviewShown stays
			// true.
			Node flagNode = currentScene.findChild(38);
			flagNode.setVisible(true);
			Node indicator = currentScene.findChild(36);
			indicator.setVisible(true);
			flagOn = !flagOn;
			reviewShown = true;
			break;
		case 17:
			// The first coin purchase uses tag 4, which grants 5000 and sets "_SYS_FIRST"; later
			// ones use tag 5 for 10000.
			if (!PrefsStore.getBoolean("_SYS_FIRST", false)) {
				AppActivity.purchase(4);
			} else {
				AppActivity.purchase(5);
			}
			break;
		case 15:
			SoundManager.setSoundEnabled(!SoundManager.soundOn);
			sendSoundState(currentNode);
			break;
		case 16:
			SoundManager.setMusicEnabled(!SoundManager.musicOn);
			sendMusicState(currentNode);
			break;
		case 24: {
			// The selected level 0, 1 or 2 maps to purchase tag 0, 2 or 3; any other index throws.
			int levelIdx = LevelUnlocker.selectedLevel;
			int[] items = {
				0, 2, 3
			};
			int item = items[levelIdx];
			AppActivity.purchase(item);
			break;
		}
		case 14: {
			// Actions run on the GL thread; the dialog is made on the UI thread.
			activity.runOnUiThread(() -> {
				EditText editText = new EditText(activity);
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setMessage(R.string.upload_message)
						.setView(editText)
						.setPositiveButton(android.R.string.ok,
								new HighScoreSaveListener(this, editText))
						.setNegativeButton(android.R.string.cancel, null).create();
				dialog.show();
			});
			break;
		}
		case 13:
			LevelUnlocker.tryUnlock(currentScene, GameSettings.stepValue);
			break;
		case 21:
			// The cost doubles with each continue: 150, 300, 600. One coin more than the cost is
			// taken, for example 601 for the third continue.
			int cost = (int) (50 * 3
					* Math.pow(2, continueCount));
			continueCount++;
			GameSettings.setPrimarySetting(GameSettings.primarySetting - cost - 1);
			EventBus.dispatch(null, 1034, new Object[] {
				Integer.valueOf(1)
			});
			// Restarting with false also removes scene 16.
			AppActivity.startGame(false);
		}
		return true;
	}

	/**
	 * Takes the game scene's component in onCreated, after which the node holds null.
	 */
	AnimationTexture pendingDialog;
	int modeIndex = 0;
	boolean flagOn = true;
	boolean reviewShown = false;
	
	@Override
	public final void goBack() {
		super.goBack();
	}

	@Override
	public final void onEvent(Node node, int event) {
		// Option changes from any node go to GameSettings.applyOption.
		GameSettings.applyOption(node, event);
	}

	Node comboPopup;
	Node hoopPopup;
	
	@Override
	public final void onInit() {
		GameSettings.load();
		LevelController.ready = true;
		SceneController.setFactory(new ActorFactory(this));
		// Far clip 45 and a single LOD level are set before the config loads and scene 1 is shown.
		Config.farClip = 45.0F;
		Config.lodLevels = 1;
		GameConfig.loadConfig();
		SceneManager.showScene(-128, 1);
		EventBus.dispatch(null, 16,
			Boolean.valueOf(false));
		engine.setAmbientLight(255, 255, 255);
		// InitTask is registered after scene 1 has been requested.
		EventBus.register(new InitTask(this));
		SceneController.renderListener = new EventForwarder(this);
	}

	@Override
	public final void onCreated(Node node) {
		switch (node.nodeId) {
		case 2: {
			// Both indicators start hidden but already carry the current states.
			Node musicIndicator = node.findChild(38);
			Node soundIndicator = node.findChild(36);
			musicIndicator.setVisible(false);
			soundIndicator.setVisible(false);
			sendMusicState(musicIndicator);
			sendSoundState(soundIndicator);
			((Scene) node).setEventListener(
					new IntroScreenListener(this, node, musicIndicator,
							soundIndicator));
			((Scene) node).activate();
			break;
		}
		case 6: {
			PlayerActor hero = GameConfig.hero;
			PlayerActor.hideAssets();
			comboPopup = node.findChild(26);
			comboPopup.setVisible(false);

			hoopPopup = node.findChild(27);
			hoopPopup.setVisible(false);

			// The component moves to pendingDialog and is detached from the node.
			pendingDialog = (AnimationTexture) node.component;
			node.component = null;
			
			node.findChild(22).sendMessage((byte)3, new Object[]{
				Byte.valueOf((byte)4), Integer.valueOf(0)
			});
			
			// Each task is registered on the event bus and keeps the game node.
			GameEventTask gameEventTask = new GameEventTask(this,
					new Object[0], node);
			EventBus.register(gameEventTask);

			ScoreUpdateTask scoreUpdate = new ScoreUpdateTask(
					this, new Object[0], node);
			EventBus.register(scoreUpdate);

			FadeTask fadeTask = new FadeTask(this,
					new Object[0], node);
			EventBus.register(fadeTask);

			GameOverTask gameOverTask = new GameOverTask(
					this, new Object[0], node);
			EventBus.register(gameOverTask);

			// The listener receives the four registered tasks so it can reach them later.
			GameScreenListener gameListener =  new GameScreenListener(this, node,
					gameEventTask, scoreUpdate, gameOverTask, fadeTask);
			
			((Scene) node).setEventListener(gameListener);
			break;
		}
		case 8: {
			// The templates are looked up before they are removed; they are then handed to
			// ScoreRowUpdater, which runs for each high score entry.
			Node rankTemplate = node.findChild(44);
			Node scoreTemplate = node.findChild(6);
			Node nameTemplate = node.findChild(46);
			node.removeChild(44);
			node.removeChild(6);
			node.removeChild(46);
			Node lastScoreDisplay = node.findChild(45);
			lastScoreDisplay.sendMessage((byte)1, new Object[]{
				Integer.valueOf(PrefsStore.getInt("_LAST_HEIGHT_SCORE", 0))
			});
			
			LevelManager.highScores.forEachEntry(new ScoreRowUpdater(this, node,
					rankTemplate, scoreTemplate, nameTemplate));
			break;
		}
		case 14: {
			Node musicIndicator = node.findChild(62);
			Node soundIndicator = node.findChild(63);
			sendMusicState(musicIndicator);
			sendSoundState(soundIndicator);
			
			EventBus.dispatch(null, 12,
				Boolean.valueOf(true));
			
			((Scene) node).setEventListener(new SettingEnableListener(this));
			break;
		}
		case 17: {
			// The first level is selected, and the hero is shrunk to scale 0.01.
			LevelUnlocker.select(0, node);
			GameConfig.hero.setScale(0.01F);
			((Scene) node).setEventListener(new ExitScreenListener(this,
					node));
			((Scene) node).activate();
			Node coinLabel = node.findChild(12);
			coinLabel.sendMessage((byte)1, new Object[]{
				Integer.valueOf(GameSettings.primarySetting)
			});
			Node starLabel = node.findChild(23);
			starLabel.sendMessage((byte)1, new Object[]{
				Integer.valueOf(GameSettings.stepLimit)
			});
			break;
		}
		case 9:
			// The page toggle starts again from the first page.
			modeIndex = 0;
			node.sendMessage((byte)3, new Object[]{
				Byte.valueOf((byte)4), Integer.valueOf(0)
			});
			break;
		case 16:
			// Shows 150 × 2^continueCount, the same base cost as action 21 but without its extra
			// coin.
			Node costNode = node.findChild(69);
			costNode.sendMessage((byte)1, new Object[]{
				Integer.valueOf((int) Math.pow(2, continueCount) * 150)
			});
			break;
		// Scene 7 only gets a SettingsListener.
		case 7:
			((Scene) node).setEventListener(new SettingsListener(this));
		}
	}

	/**
	 * Counts the continues bought in the current run; it is reset when scene 6 is set up.
	 */
	byte continueCount = 0;
	int lastScore = 0;
}
