/*
 * Checks the menus and the scenes around a run by tapping buttons through GameHarness and then
 * reading scene nodes, GameSettings, the preference store and SoundManager's private fields. menu
 * boots and shows scene 2, the main menu; levelSelect also sets the stars and coins and leaves
 * only level 0 bought and available before tapping Play; run goes on to tap Start, which leaves
 * HUD scene 6 on top. Animation nodes are checked through AnimationTexture's private frame and
 * actionIndex fields, which show which picture or message a node displays. Several tests also use
 * the SDK's own pause state, the Robolectric activity controller and the shadowed alert dialog.
 */
package com.threed.tree.app;

import static com.threed.tree.app.GameHarness.frames;
import static com.threed.tree.app.GameHarness.tapNode;
import static com.threed.tree.app.GameHarness.tapText;
import static com.threed.tree.app.GameHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.EditText;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;

import com.threed.tree.StartLauncher;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.app.level.LevelUnlocker;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.texture.AnimationTexture;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.texture.TweenManager;
import com.threed.tree.sdk.util.Leaderboard;
import com.threed.tree.sdk.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Menus, switches, level select, messages, pause, back key, leaderboard and the SDK's script actions. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	private static AppActivity menu() {
		AppActivity activity = GameHarness.boot();
		SceneManager.showScene(-128, 2);
		frames(2);
		return activity;
	}

	/**
	 * Searches only the scene currently on top, so a node of a scene underneath is not found.
	 */
	private static Node node(int id) {
		return SceneManager.currentScene().findChild(id);
	}

	private static int anim(Node node, String field) {
		// The field is looked up on AnimationTexture itself, so the component must be an
		// AnimationTexture or a subclass of it; the Number cast accepts short or int fields.
		return ((Number) GameHarness.read(AnimationTexture.class, node.component, field)).intValue();
	}

	/** Level select with these stars and coins; level 0 bought only. */
	private static void levelSelect(int stars, int coins) {
		menu();
		// stepLimit is used as the star count; a level can be bought only once enough stars are
		// held.
		GameSettings.stepLimit = stars;
		GameSettings.setPrimarySetting(coins);
		// A value of 1 means only level 0 is bought; buying level 1 later turns it into 3.
		GameSettings.setPurchasedLevels(1);
		GameSettings.setAvailableLevels(1);
		tapText("Play");
	}

	private static void run() {
		levelSelect(0, 0);
		tapText("Start");
		assertEquals(6, SceneManager.currentScene().nodeId);
	}

	// Jobs 4, 5, 6: options drawer and its switches on the main menu.

	@Test
	public void optionsDrawerSlidesTheSwitchesOutAndBack() {
		menu();
		tapText("Options");
		// Both switches show as soon as Options is tapped; after 20 frames they have slid to y 700
		// and 640.
		assertTrue(node(38).isVisible() && node(36).isVisible());
		frames(20);
		assertEquals(700f, node(38).y, 0f);
		assertEquals(640f, node(36).y, 0f);
		tapText("Options");
		frames(20);
		// A second tap slides them back and hides them, with node 36 back at y 760.
		assertFalse(node(38).isVisible() || node(36).isVisible());
		assertEquals(760f, node(36).y, 0f);
	}

	@Test
	public void soundAndMusicSwitchesFlipStoreAndShowTheirFrame() {
		menu();
		SoundManager.setSoundEnabled(true);
		SoundManager.setMusicEnabled(true);
		tapText("Options");
		frames(20);
		tapNode(36);
		// Turning sound off must update the flag, write SYS_sound_on to the store and show frame 1
		// of the switch.
		assertFalse(SoundManager.soundOn);
		assertFalse(PrefsStore.getBoolean("SYS_sound_on", true));
		assertEquals(1, anim(node(36), "frame"));
		tapNode(38);
		assertFalse(PrefsStore.getBoolean("SYS_music_on", true));
		// With music off the media player is released and the field is set to null.
		assertNull(GameHarness.read(SoundManager.class, null, "player"));
		assertEquals(1, anim(node(38), "frame"));
		tapNode(36);
		tapNode(38);
		assertTrue(SoundManager.soundOn && SoundManager.musicOn);
		// Turning music back on must create a new player that is already playing, and both
		// switches go back to frame 0.
		assertTrue(((MediaPlayer) GameHarness.read(SoundManager.class, null, "player")).isPlaying());
		assertEquals(0, anim(node(36), "frame") + anim(node(38), "frame"));
		// Closes the drawer so the menu is left as it was found.
		tapText("Options");
		frames(20);
	}

	// Jobs 7, 32, 33, 40: level select.

	@Test
	public void carouselSlidesToTheNextLevelAndShowsItsLockAndPrice() {
		levelSelect(3, 100);
		// Node 12 shows the coins and node 23 the stars; on level select the hero is drawn at a
		// scale of 0.01.
		assertEquals("100", text(node(12)));
		assertEquals("3", text(node(23)));
		assertEquals(0.01f, GameConfig.hero.getScale(), 1e-6f);
		assertFalse(node(73).isVisible());
		// Node 74 moves the carousel on by one level: after 12 frames node 75 is at x -450 and
		// level 1 is selected, with its price 5500, the lock shut (frame 0) and node 73 shown.
		tapNode(74);
		frames(12);
		assertEquals(-450f, node(75).x, 0f);
		assertEquals(1, LevelUnlocker.selectedLevel);
		assertEquals("5500", text(node(78)));
		assertEquals(0, anim(node(79), "frame"));
		assertEquals(7, anim(node(72), "actionIndex"));
		assertTrue(node(73).isVisible() && node(76).isVisible());
	}

	@Test
	public void startOnALevelNotYetEarnedShowsMessageMinus2() {
		// With four stars level 1 is not yet earned, so Start opens message scene 15 with
		// actionIndex 9 and buys nothing, even with 99999 coins.
		levelSelect(4, 99999);
		tapNode(74);
		frames(12);
		tapText("Start");
		assertEquals(15, SceneManager.currentScene().nodeId);
		assertEquals(9, anim(SceneManager.currentScene(), "actionIndex"));
		assertEquals(1, GameSettings.purchasedLevels);
	}

	@Test
	public void startOnAnEarnedLevelBuysItWithCoins() {
		// Five stars and 6000 coins: Start buys level 1, leaving 6000 - 5500 = 500 coins and
		// purchasedLevels 1 | 2 = 3, then shows message 11.
		levelSelect(5, 6000);
		tapNode(74);
		frames(12);
		tapText("Start");
		assertEquals(3, GameSettings.purchasedLevels);
		assertEquals(500, GameSettings.primarySetting);
		assertEquals(11, anim(SceneManager.currentScene(), "actionIndex"));
		// After OK the level select shows the new coin count and the opened lock (frame 1).
		tapText("OK");
		assertEquals("500", text(node(12)));
		assertEquals(1, anim(node(79), "frame"));
	}

	@Test
	public void counterEventsStepTheStartRoundAndShowTheStoredCoinsAndHoops() {
		levelSelect(1, 40);
		GameSettings.stepValue = 0;
		tapText("+");
		tapText("+");
		// With stepLimit 1 the second + does nothing, so two taps from 0 give 1; two - taps stop
		// at 0.
		assertEquals(1, GameSettings.stepValue);
		assertEquals("1", text(node(23)));
		tapText("-");
		tapText("-");
		assertEquals(0, GameSettings.stepValue);
		tapText("+");
		// event 1, the coins label: coins shown again and the round label set to 0
		tapNode(12);
		assertEquals("40", text(node(12)));
		assertEquals("0", text(node(23)));
		// event 0, the run's coins label: the stored coins and hoops
		GameSettings.setSecondarySetting(7);
		// Node 12 on the HUD runs the run's own event, showing the stored coins and the stored
		// hoops (7) on node 19.
		tapText("Start");
		tapNode(12);
		assertEquals("40", text(node(12)));
		assertEquals("7", text(node(19)));
	}

	// Job 36: message popup.

	@Test
	public void closingMessagePart0ResumesTheHeroAndPart1ContinuesWithFiveLives() {
		run();
		GameConfig.hero.getParentScale(0);
		// Opens message scene 15 as part 0 (actionIndex 3); its OK puts the hero back at
		// heroSpeed.
		SceneManager.showScene(-128, 15, 0);
		assertEquals(3, anim(SceneManager.currentScene(), "actionIndex"));
		tapText("OK");
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.forwardSpeed, 0f);
		// Part 1 (actionIndex 4) sets five lives, and its OK shows node 33 at frame 0.
		SceneManager.showScene(-128, 15, 1);
		assertEquals(4, anim(SceneManager.currentScene(), "actionIndex"));
		tapText("OK");
		assertEquals(5, LevelManager.levelType);
		assertEquals(0, anim(node(33), "frame"));
	}

	// Jobs 37, 38, 39: pause, leaving a run, back key.

	@Test
	public void pauseMenuAndAppSwitchHoldTheWorldAndTheCountdown() {
		run();
		Node banner = node(22);
		tapText("Pause");
		Tween countdown = null;
		// The countdown is the tween whose target is banner node 22; it is looked up so its paused
		// flag can be checked with the game's pause.
		for (BaseTween<?> t : TweenManager.tweenMaster.getObjects()) {
			if (t instanceof Tween && ((Tween) t).getTarget() == banner) {
				countdown = (Tween) t;
			}
		}
		// Pause opens scene 14 and must pause both the SDK and the countdown tween; Resume must
		// clear both.
		assertEquals(14, SceneManager.currentScene().nodeId);
		assertTrue(SceneController.paused && countdown.isPaused());
		tapText("Resume");
		assertFalse(SceneController.paused || countdown.isPaused());

		@SuppressWarnings("unchecked")
		ActivityController<AppActivity> app = (ActivityController<AppActivity>) GameHarness.read(
				StartLauncher.class, null, "controller");
		// Drives the activity's own lifecycle through the controller that StartLauncher keeps;
		// leaving the app has to pause the world and the countdown just as the pause menu does.
		app.pause();
		assertTrue(SceneController.paused && countdown.isPaused());
		app.resume();
		// Rendering and tweens are paused again after resume so that only the test thread advances
		// frames.
		SdkGlobals.surfaceView.pauseRendering();
		TweenManager.pause();
		assertFalse(SceneController.paused || countdown.isPaused());
	}

	@Test
	public void quitFromThePauseMenuLeavesTheRunForTheMenuMusic() {
		run();
		// left while the stage's last rows wait for the ground to catch up
		for (int i = 0; i < 600 && !LevelController.roundPending; ++i) {
			frames(1);
		}
		assertTrue(LevelController.roundPending);
		tapText("Pause");
		tapText("Quit");
		// Quit removes the HUD scene, pauses the level, goes back to the menu music and clears the
		// SDK pause.
		assertNull(SceneManager.findById(6));
		assertTrue(LevelManager.paused);
		assertEquals(com.hlgames.SpeedYatch.R.raw.main_bg_01, GameHarness.read(SoundManager.class, null, "currentTrack"));
		assertFalse(SceneController.paused);
		// the next run lays its course from stage 0
		tapText("Start");
		GameHarness.firstActive(BaseNode.class);
		assertEquals(0, LevelController.stageIndex);
	}

	@Test
	public void backKeyRunsTheTopScenesBackActionAndNeverClosesTheApp() {
		AppActivity activity = menu();
		tapText("Play");
		// From level select, Back returns to the main menu (scene 2); on the main menu it opens
		// scene 3, and Back there returns to 2; the activity must never finish.
		activity.onBackPressed();
		assertEquals(2, SceneManager.currentScene().nodeId);
		activity.onBackPressed();
		assertEquals(3, SceneManager.currentScene().nodeId);
		activity.onBackPressed();
		assertEquals(2, SceneManager.currentScene().nodeId);
		assertFalse(activity.isFinishing());
	}

	// Jobs 26, 27: leaderboard.

	@Test
	public void savedScoresAreStoredAndListedOnTheScoresScene() {
		menu();
		// A new empty leaderboard, so that the list shows only the two saves below.
		LevelManager.highScores = new Leaderboard();
		// Shows result scene 5 with a score of 1234, which each Save stores under the name typed
		// into the dialog.
		SceneManager.showScene(-128, 5, 1234, 65, 3);
		// The second name is empty, to check that an empty name is stored and shown as empty.
		for (String name : new String[] {"Ann", ""}) {
			tapText("Save");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(name);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			frames(1);
		}
		assertEquals(1234, PrefsStore.getInt("_LAST_HEIGHT_SCORE", 0));
		assertEquals(LevelManager.highScores, PrefsStore.getObject("_HIGHT_SCORES", null));
		tapText("Scores");
		assertEquals("1234", text(node(45)));
		Node scores = SceneManager.currentScene();
		// Two fixed nodes plus 18 cells: six rows of rank, score and name.
		assertEquals(2 + 18, scores.children.size());
		// rank, score and name of row 1, then of row 2 (the empty name stays empty) and row 6
		String[] shown = {"1", "1234", "Ann", "2", "1234", "", "6", "0", "Player"};
		for (int i = 0; i < 9; i++) {
			// Indices 0 to 5 take the last 18 children in order (rows 1 and 2), and 6 to 8 jump
			// ahead by 9 to cells 15 to 17, row 6, which holds the default 0 and Player.
			Node cell = scores.children.get(scores.children.size() - 18 + (i < 6 ? i : i + 9));
			assertEquals(shown[i], text(cell));
		}
		// Rows start at y 200 and are 36 apart, so row 6 is at 200 + 5 * 36 = 380.
		assertEquals(200f + 5 * 36, scores.children.get(scores.children.size() - 1).y, 0f);
	}

	// Jobs 41, 42: help pages and the SDK's script actions.

	@Test
	public void helpPagesToggleBetweenTwoFrames() {
		menu();
		tapText("Help");
		// Help pauses the SDK until it is closed.
		assertTrue(SceneController.paused);
		tapText("Pages");
		// Next switches between frame 0 and frame 1, so two taps come back to 0.
		tapText("Next");
		assertEquals(1, anim(SceneManager.currentScene(), "frame"));
		tapText("Next");
		assertEquals(0, anim(SceneManager.currentScene(), "frame"));
		// Closed while on frame 1; reopening must still start on frame 0.
		tapText("Next");
		tapText("Close");
		// opened again, the first page shows and Next turns to the second
		tapText("Pages");
		assertEquals(0, anim(SceneManager.currentScene(), "frame"));
		tapText("Next");
		assertEquals(1, anim(SceneManager.currentScene(), "frame"));
		tapText("Close");
		tapText("Close");
		assertFalse(SceneController.paused);
	}

	@Test
	public void scriptActionsShowCloseExitAndLoadScenes() {
		AppActivity activity = menu();
		tapText("More games");
		tapText("Exit");
		// Rate and News must leave the main menu on top; Exit closes each overlay.
		tapText("Rate");
		assertEquals(2, SceneManager.currentScene().nodeId);
		tapText("Exit");
		tapText("News");
		assertEquals(2, SceneManager.currentScene().nodeId);
		tapText("Exit");
		tapText("Quit");
		// Quit must finish the activity; the shadow flag is reset so the activity can still be
		// used for the rest of the test.
		assertTrue(activity.isFinishing());
		shadowOf(activity).resetIsFinishing();
		SceneManager.showScene(-128, 5, 0, 0, 0);
		// Menu on the result scene loads the main menu; up to 300 frames are allowed while the SDK
		// is loading, and scene 5 must be removed afterwards.
		tapText("Menu");
		for (int i = 0; i < 300 && (SceneManager.loading || SceneManager.findById(2) == null); i++) {
			frames(1);
		}
		assertEquals(2, SceneManager.currentScene().nodeId);
		assertNull(SceneManager.findById(5));
	}
}
