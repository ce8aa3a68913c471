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

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Billing jobs: coin and level purchases, the activation prompt mid-run, continues, free coins and
 * the billing callbacks. The stand-in answers unpaid; only answerNextPaid here makes it pay.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

	private AppActivity activity;

	private int coins;

	private int levels;

	private boolean firstPack;

	@After
	public void leaveUnpaid() throws ReflectiveOperationException {
		Field paid = HualeFacade.class.getDeclaredField("nextPaid");
		paid.setAccessible(true);
		paid.setBoolean(null, false);
		PrefsStore.putBoolean("_SYS_A", false);
		PrefsStore.putBoolean("_SYS_FIRST", firstPack);
		GameSettings.setPrimarySetting(coins);
		GameSettings.setPurchasedLevels(levels);
		LevelController.billingThreshold = Float.MAX_VALUE;
		LevelController.billed = false;
		SceneManager.showScene(-128, 2);
		GameHarness.frames(2);
	}

	@Test
	public void coinShopNeedsActivationThenSellsFirst5000Then10000() {
		toLevelSelect();
		GameHarness.tapNode(40);
		assertMessage(8);
		assertEquals(coins, GameSettings.primarySetting);
		GameHarness.tapText("OK");

		PrefsStore.putBoolean("_SYS_A", true);
		PrefsStore.putBoolean("_SYS_FIRST", false);
		HualeFacade.answerNextPaid();
		GameHarness.tapNode(40);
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
	public void levelBuyNeedsActivationThenSetsTheLevelBitAndHidesBuy() {
		toLevelSelect();
		GameHarness.tapNode(74);
		GameHarness.frames(12);
		GameHarness.tapNode(77);
		assertMessage(8);
		assertEquals(1, GameSettings.purchasedLevels);
		GameHarness.tapText("OK");

		PrefsStore.putBoolean("_SYS_A", true);
		HualeFacade.answerNextPaid();
		GameHarness.tapNode(77);
		assertEquals(1 | 2, GameSettings.purchasedLevels);
		assertMessage(6);
		assertFalse(SceneManager.findById(17).findChild(77).isVisible());
	}

	@Test
	public void activationPromptUnpaidEndsTheRunAtLevelSelect() {
		startRun();
		armActivationPrompt();
		GameHarness.frames(1);
		assertNull(SceneManager.findById(6));
		assertEquals(17, SceneManager.currentScene().nodeId);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
		assertFalse(PrefsStore.getBoolean("_SYS_A", false));
		assertFalse(LevelController.billed);
	}

	@Test
	public void activationPromptPaidStoresActivationAndResumesAfterTheMessage() {
		startRun();
		HualeFacade.answerNextPaid();
		armActivationPrompt();
		GameHarness.frames(1);
		assertTrue(PrefsStore.getBoolean("_SYS_A", false));
		assertMessage(3);
		assertEquals(0f, GameConfig.hero.getSpeed(), 0f);

		GameHarness.tapText("OK");
		assertEquals(6, SceneManager.currentScene().nodeId);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
		assertFalse(LevelController.gameOver);
	}

	@Test
	public void gameOverWithActivationContinuesForCoinsThenPaidWithFiveLives() {
		startRun();
		PrefsStore.putBoolean("_SYS_A", true);
		GameSettings.setPrimarySetting(200);
		crash();
		assertNotNull(SceneManager.findById(16));
		assertEquals("150", GameHarness.text(SceneManager.findById(16).findChild(69)));
		GameHarness.tapText("Continue");
		assertNull(SceneManager.findById(16));
		assertEquals(50, GameSettings.primarySetting);
		assertEquals(1, LevelManager.levelType);
		assertFalse(LevelController.gameOver);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);

		// The next continue costs 300, more than the 50 left: the paid continue is billed.
		HualeFacade.answerNextPaid();
		crash();
		assertNull(SceneManager.findById(16));
		assertMessage(4);
		GameHarness.tapText("OK");
		assertEquals(5, LevelManager.levelType);
		assertFalse(LevelController.gameOver);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
	}

	@Test
	public void freeCoinsOfferGrantsOnlyWhatTheResultReports() {
		toLevelSelect();
		GameHarness.tapText("Free coins");
		assertEquals(coins, GameSettings.primarySetting);
		activity.onResult(300);
		assertEquals(coins + 300, GameSettings.primarySetting);
		assertEquals(coins + 300, PrefsStore.getInt("SYS_5", 0));
	}

	@Test
	public void billingFailuresTakeTheCancelPaths() {
		startRun();
		activity.onFailure(0);
		assertNull(SceneManager.findById(6));
		assertEquals(17, SceneManager.currentScene().nodeId);
		activity.onFailure(1);
		assertEquals(5, SceneManager.currentScene().nodeId);
	}

	private void toLevelSelect() {
		activity = GameHarness.boot();
		SceneManager.showScene(-128, 2);
		GameHarness.frames(2);
		coins = GameSettings.primarySetting;
		levels = GameSettings.purchasedLevels;
		firstPack = PrefsStore.getBoolean("_SYS_FIRST", false);
		GameSettings.setPurchasedLevels(1);
		GameHarness.tapText("Play");
		GameHarness.frames(12);
		assertEquals(17, SceneManager.currentScene().nodeId);
	}

	private void startRun() {
		toLevelSelect();
		GameHarness.tapText("Start");
		GameHarness.frames(120);
		assertEquals(6, SceneManager.currentScene().nodeId);
	}

	/**
	 * The state a full stage cycle leaves: round 1, the prompt armed behind the camera.
	 */
	private static void armActivationPrompt() {
		LevelController.roundNumber = 1;
		LevelController.billingThreshold = 0f;
	}

	/**
	 * An obstacle hits the hero as HeroMotion reports it; the hero shrinks, dies and the run
	 * loses a life.
	 */
	private static void crash() {
		EventBus.dispatch(GameConfig.hero, 1025, GameConfig.hero);
		GameHarness.frames(45);
	}

	private static void assertMessage(int frame) {
		assertEquals(15, SceneManager.currentScene().nodeId);
		Object action = GameHarness.read(AnimationTexture.class, SceneManager.currentScene().component, "actionIndex");
		assertEquals(frame, ((Number) action).intValue());
	}
}
