/*
 * Drives the game through its billing flows with GameHarness taps and frame steps, then checks
 * coins, stored preferences, scene ids and message frames. Tests reach level select (scene 17)
 * through toLevelSelect or a run (scene 6) through startRun; coins holds the balance seen before
 * Play, so purchases are checked as differences from it. Preferences and static fields carry over
 * between tests, so backToMenu resets the prompt threshold and billed flag after each one. Every
 * message is scene 15, told apart by the animation frame that assertMessage reads.
 */
package com.threed.tree.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hlsdk.HualeFacade;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.texture.AnimationTexture;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.util.PrefsStore;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * Billing jobs: the activation prompt mid-run, coin and level purchases, continues, free coins and
 * the billing callbacks. The stand-in answers unpaid; only answerNextPaid here makes it pay. The
 * tests run in name order: the two unpaid ones first, then the prompt answered paid, which stores
 * the activation that the later ones (each activating first when run alone) build on.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BillingJobsTest {

	private AppActivity activity;

	private int coins;

	@After
	public void backToMenu() {
		// Undoes armActivationPrompt's threshold of 0, so no later test meets the prompt unless it
		// arms it itself.
		LevelController.billingThreshold = Float.MAX_VALUE;
		LevelController.billed = false;
		SceneManager.showScene(-128, 2);
		GameHarness.frames(2);
	}

	@Test
	public void activationMissingMakesEveryPurchaseShowMessage8() {
		toLevelSelect();
		GameHarness.tapNode(40);
		assertMessage(8);
		GameHarness.tapText("OK");
		GameHarness.tapNode(74);
		GameHarness.frames(12);
		// Without a stored activation, the coin buy (node 40) and the level buy (node 77, shown
		// after node 74 and twelve frames) both show message 8 and change neither coins nor the
		// level bit.
		GameHarness.tapNode(77);
		assertMessage(8);
		assertEquals(coins, GameSettings.primarySetting);
		assertEquals(0, GameSettings.purchasedLevels & 2);
	}

	@Test
	public void activationPromptAnsweredUnpaidEndsTheRunAtLevelSelect() {
		startRun();
		armActivationPrompt();
		GameHarness.frames(1);
		// An unpaid answer removes the run scene, returns to level select, keeps heroSpeed and
		// stores nothing under "_SYS_A".
		assertNull(SceneManager.findById(6));
		assertEquals(17, SceneManager.currentScene().nodeId);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
		assertFalse(PrefsStore.getBoolean("_SYS_A", false));
		assertFalse(LevelController.billed);
	}

	@Test
	public void activationPromptPaidStoresActivationAndResumesAfterTheMessage() {
		promptAnsweredPaid();
		assertTrue(PrefsStore.getBoolean("_SYS_A", false));
		assertMessage(3);
		// While message 3 shows the hero stands at speed 0; OK brings back scene 6 at heroSpeed.
		assertEquals(0f, GameConfig.hero.getSpeed(), 0f);

		GameHarness.tapText("OK");
		assertEquals(6, SceneManager.currentScene().nodeId);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
		assertFalse(LevelController.gameOver);
	}

	@Test
	public void billingFailuresTakeTheCancelPaths() {
		startRun();
		// onFailure(0) ends the run at level select; onFailure(1) then puts scene 5 on top.
		activity.onFailure(0);
		assertNull(SceneManager.findById(6));
		assertEquals(17, SceneManager.currentScene().nodeId);
		activity.onFailure(1);
		assertEquals(5, SceneManager.currentScene().nodeId);
	}

	@Test
	public void coinShopSellsFirst5000Then10000() {
		activate();
		toLevelSelect();
		HualeFacade.answerNextPaid();
		GameHarness.tapNode(40);
		// The first buy adds 5000, sets "_SYS_FIRST", updates the coin label (child 12 of scene
		// 17) and shows message 12; the second adds 10000, 15000 in all, and shows message 5.
		assertEquals(coins + 5000, GameSettings.primarySetting);
		assertTrue(PrefsStore.getBoolean("_SYS_FIRST", false));
		assertEquals(String.valueOf(coins + 5000), GameHarness.text(SceneManager.findById(17).findChild(12)));
		assertMessage(12);
		GameHarness.tapText("OK");

		HualeFacade.answerNextPaid();
		GameHarness.tapNode(40);
		assertEquals(coins + 15000, GameSettings.primarySetting);
		assertMessage(5);
	}

	@Test
	public void continueForCoinsThenPaidWithFiveLives() {
		activate();
		startRun();
		GameSettings.setPrimarySetting(200);
		crash();
		assertNotNull(SceneManager.findById(16));
		// From 200 coins the first continue costs 150, shown in child 69 of the continue scene 16,
		// leaving 50.
		assertEquals("150", GameHarness.text(SceneManager.findById(16).findChild(69)));
		GameHarness.tapText("Continue");
		assertNull(SceneManager.findById(16));
		assertEquals(50, GameSettings.primarySetting);
		// A coin continue sets levelType 1; the paid continue below sets it to 5.
		assertEquals(1, LevelManager.levelType);
		assertFalse(LevelController.gameOver);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
		GameHarness.assertCourseAhead();

		// The next continue costs 300, more than the 50 left: the paid continue is billed.
		HualeFacade.answerNextPaid();
		crash();
		// The paid continue skips scene 16 and shows message 4.
		assertNull(SceneManager.findById(16));
		assertMessage(4);
		GameHarness.tapText("OK");
		assertEquals(5, LevelManager.levelType);
		assertFalse(LevelController.gameOver);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
	}

	@Test
	public void decliningTheContinueRestoresSpeedAndShowsTheResult() {
		activate();
		startRun();
		GameSettings.setPrimarySetting(200);
		crash();
		assertEquals(16, SceneManager.currentScene().nodeId);
		// While the continue offer waits the hero is stopped; declining removes it, shows scene 5
		// and spends no coins.
		assertEquals(0f, GameConfig.hero.getSpeed(), 0f);
		GameHarness.tapText("No");
		assertNull(SceneManager.findById(16));
		assertEquals(5, SceneManager.currentScene().nodeId);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
		assertEquals(200, GameSettings.primarySetting);
	}

	@Test
	public void freeCoinsOfferGrantsOnlyWhatTheResultReports() {
		toLevelSelect();
		GameHarness.tapText("Free coins");
		// The tap alone grants nothing; only onResult adds coins, here 300, and stores the new
		// total under "SYS_5".
		assertEquals(coins, GameSettings.primarySetting);
		activity.onResult(300);
		assertEquals(coins + 300, GameSettings.primarySetting);
		assertEquals(coins + 300, PrefsStore.getInt("SYS_5", 0));
	}

	@Test
	public void levelBuySetsTheLevelBitAndHidesBuy() {
		activate();
		toLevelSelect();
		GameHarness.tapNode(74);
		GameHarness.frames(12);
		HualeFacade.answerNextPaid();
		GameHarness.tapNode(77);
		// Bit 2 of purchasedLevels is the level node 77 buys; afterwards the button is hidden.
		assertEquals(2, GameSettings.purchasedLevels & 2);
		assertMessage(6);
		assertFalse(SceneManager.findById(17).findChild(77).isVisible());
	}

	private void toLevelSelect() {
		activity = GameHarness.boot();
		SceneManager.showScene(-128, 2);
		GameHarness.frames(2);
		// Read before Play, so each test measures coin changes from here.
		coins = GameSettings.primarySetting;
		GameHarness.tapText("Play");
		GameHarness.frames(12);
		assertEquals(17, SceneManager.currentScene().nodeId);
	}

	private void startRun() {
		toLevelSelect();
		GameHarness.tapText("Start");
		// 120 frames give the run scene 6 time to come up after Start.
		GameHarness.frames(120);
		assertEquals(6, SceneManager.currentScene().nodeId);
	}

	/**
	 * Activation as a user gets it: the prompt mid-run, answered paid, then OK.
	 */
	private void activate() {
		// Skipped once the activation is stored, so later tests reuse it while a test run alone
		// still activates.
		if (!PrefsStore.getBoolean("_SYS_A", false)) {
			promptAnsweredPaid();
			GameHarness.tapText("OK");
		}
	}

	/**
	 * A run that reaches the activation prompt, which the stand-in answers paid.
	 */
	private void promptAnsweredPaid() {
		startRun();
		// The paid answer has to be set before the next frame, when the armed prompt fires.
		HualeFacade.answerNextPaid();
		armActivationPrompt();
		GameHarness.frames(1);
	}

	/**
	 * The state a full stage cycle leaves: round 1, the prompt armed behind the camera.
	 */
	private static void armActivationPrompt() {
		LevelController.roundNumber = 1;
		// A threshold of 0 lets the prompt fire on the next frame.
		LevelController.billingThreshold = 0f;
	}

	/**
	 * An obstacle hits the hero as HeroMotion reports it; the hero shrinks, dies and the run
	 * loses a life.
	 */
	private static void crash() {
		EventBus.dispatch(GameConfig.hero, 1025, GameConfig.hero);
		// 45 frames let the shrink, death and lost life play out before the asserts.
		GameHarness.frames(45);
	}

	private static void assertMessage(int frame) {
		assertEquals(15, SceneManager.currentScene().nodeId);
		// The message shown is the actionIndex of the current scene's AnimationTexture, read by
		// reflection.
		Object action = GameHarness.read(AnimationTexture.class, SceneManager.currentScene().component, "actionIndex");
		assertEquals(frame, ((Number) action).intValue());
	}
}
