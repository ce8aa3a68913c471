/*
 * Drives a run on level 0 frame by frame through GameHarness and checks what course events do:
 * coin and hoop pickups, the speed boost, the ramp jump, moving obstacles, a crash that costs a
 * life, and the change from a bonus stage to a new round. Each test calls startRun, which boots,
 * shows the menu, records the stored coins and best round and taps Play then Start, and then calls
 * untilControl to wait out the countdown. Events are triggered by passing the hero to a course
 * object's addChild or by spawning pooled nodes directly. Results are read from static game state,
 * from private fields by reflection, and from the shadowed SoundPool. backToMenu writes the
 * recorded settings back after every test.
 */
package com.threed.tree.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.hlgames.SpeedYatch.R;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.ImageSky;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Course jobs 13-19, 28 and 29: pickups, hoops, boost, ramp, moving obstacles, crash, lives and
 * the respawn, rounds and the bonus round.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

	/**
	 * Stored coin count recorded by startRun before any tap, so that pickups can be counted from
	 * it and backToMenu can restore it.
	 */
	private int coins;

	/**
	 * Stored stepLimit recorded by startRun; the bonus test expects the stored best round to
	 * become max(1, bestRound), and backToMenu puts it back.
	 */
	private int bestRound;

	@After
	public void backToMenu() {
		// Restores what the test changed so the next test starts from the same store: the coins
		// and best round, the billing threshold, zero tilt, and scene 2, the main menu; the two
		// frames let the scene change take effect.
		GameSettings.setPrimarySetting(coins);
		GameSettings.setStepLimit(bestRound);
		LevelController.billingThreshold = Float.MAX_VALUE;
		GameHarness.tilt(0f);
		SceneManager.showScene(-128, 2);
		GameHarness.frames(2);
	}

	/** Play, Start on level 0: the HUD on top, the countdown running. */
	private Node startRun() {
		GameHarness.boot();
		SoundManager.setSoundEnabled(true);
		SoundManager.setMusicEnabled(true);
		SceneManager.showScene(-128, 2);
		GameHarness.frames(2);
		// Read only after boot and the menu frames, so they hold the stored values that the run
		// starts from.
		coins = GameSettings.primarySetting;
		bestRound = GameSettings.stepLimit;
		// Starts the run on round 0; MenuJobsTest shows the + and - buttons stepping this value.
		GameSettings.stepValue = 0;
		// Node 35 is the menu's Play button; it leads to level select, where Start is tapped.
		GameHarness.tapNode(35);
		GameHarness.tapText("Start");
		Node hud = SceneManager.currentScene();
		// Scene 6 is the in-run HUD, which later assertions search by child id.
		assertEquals(6, hud.nodeId);
		return hud;
	}

	private static void untilControl() {
		// competionMode stays on during the countdown; the 200-frame cap makes a countdown that
		// never ends fail the assertion below instead of hanging the test.
		for (int i = 0; i < 200 && PlayerActor.competitionMode; ++i) {
			GameHarness.frames(1);
		}
		assertFalse(PlayerActor.competitionMode);
		// the hero drops in from y -18 (up is -y) and settles on the water
		GameHarness.frames(30);
		// Clears the sound log so that later wasResourcePlayed checks only see sounds caused by
		// the test's own actions, not the countdown's.
		sounds().clearPlayed();
	}

	private static ShadowSoundPool sounds() {
		// soundPool is a private static field, so the read passes a null target.
		return shadowOf((SoundPool) GameHarness.read(SoundManager.class, null, "soundPool"));
	}

	/**
	 * The node's private state byte; tests compare it with raw values such as -120, -124 and -128
	 * instead of named constants.
	 */
	private static byte state(BaseNode node) {
		return (Byte) GameHarness.read(BaseNode.class, node, "state");
	}

	private static int frame(Node node) {
		// The field is looked up on the component's runtime class and widened through Number,
		// because its declared type may be short.
		return ((Number) GameHarness.read(node.component.getClass(), node.component, "frame")).intValue();
	}

	private static Object track() {
		return GameHarness.read(SoundManager.class, null, "currentTrack");
	}

	/** A pooled object placed ahead of the hero and spawned as spawnUpTo does. */
	private static BaseNode spawn(int classId, float x, float ahead) {
		// Mirrors a normal spawn: a pooled node is placed x units to the side and `ahead` units
		// past the hero's z, refreshed, made visible and added to activeObjects so the controller
		// moves and culls it like any course object.
		BaseNode node = NodePool.obtain(classId);
		node.translate(x, 0f, GameConfig.hero.getTranslation().z + ahead);
		node.refreshState();
		node.setVisible2(true);
		LevelController.activeObjects.add(node);
		return node;
	}

	@Test
	public void coinHoopsAndBoostUpdateTheHud() {
		Node hud = startRun();
		untilControl();
		PlayerActor hero = GameConfig.hero;
		// The coin pickup must raise this counter by exactly one; RunJobsTest shows the result
		// screen displaying it.
		int ticks = LevelManager.tick;
		// Waits up to 150 frames for the course to spawn a Pickup, then passes the hero to it as a
		// collision would.
		GameHarness.firstActive(Pickup.class).addChild(hero);
		assertEquals(coins + 1, GameSettings.primarySetting);
		assertEquals(String.valueOf(coins + 1), GameHarness.text(hud.findChild(12)));
		assertEquals(ticks + 1, LevelManager.tick);
		assertTrue(sounds().wasResourcePlayed(R.raw.coin_get_01));

		// three hoops in a row: a combo of 100, 200 and 300 more distance, popups and voices
		int hoops = GameSettings.secondarySetting;
		// Three hoops in a row add 100, 200 and 300, so the distance must rise by exactly 600 with
		// no tolerance.
		float distance = hero.distance;
		NodePool.obtain(22).addChild(hero);
		// After the first hoop only popup node 27 shows; node 26 appears from the second hoop of
		// the combo.
		assertTrue(hud.findChild(27).isVisible());
		assertFalse(hud.findChild(26).isVisible());
		NodePool.obtain(22).addChild(hero);
		assertTrue(hud.findChild(26).isVisible());
		assertTrue(sounds().wasResourcePlayed(R.raw.voice_wow_01));
		NodePool.obtain(22).addChild(hero);
		assertTrue(sounds().wasResourcePlayed(R.raw.voice_itsgood_01));
		assertEquals(distance + 600f, hero.distance, 0f);
		assertEquals(String.valueOf(hoops + 3), GameHarness.text(hud.findChild(19)));
		assertTrue(sounds().wasResourcePlayed(R.raw.hoop_get_01));

		// The boost must hold the speed at heroSpu for heroSpuTicks frames: after heroSpuTicks - 1
		// frames it is still on, and two frames later the speed is back to heroSpeed and the
		// scene's focus is cleared.
		NodePool.obtain(23).addChild(hero);
		assertTrue(sounds().wasResourcePlayed(R.raw.speed_get_01));
		assertEquals(GameConfig.heroSpu, hero.getSpeed(), 0f);
		assertNotNull(SceneManager.currentScene().focus);
		GameHarness.frames((int) GameConfig.heroSpuTicks - 1);
		assertEquals(GameConfig.heroSpu, hero.getSpeed(), 0f);
		GameHarness.frames(2);
		assertEquals(GameConfig.heroSpeed, hero.getSpeed(), 0f);
		assertNull(SceneManager.currentScene().focus);
	}

	@Test
	public void rampJumpsInAnArcIgnoresCrashesAndLandsWithASplash() {
		startRun();
		untilControl();
		PlayerActor hero = GameConfig.hero;
		// Start height; up is -y, so a rising jump makes y smaller.
		float y = hero.getTranslation().y;
		NodePool.obtain(21).addChild(hero);
		assertTrue(sounds().wasResourcePlayed(R.raw.jump_get_01));
		assertEquals(-120, state(hero));
		// the arc starts at hero_v_speed and slows by hero_v_gravity each frame
		GameHarness.frames(5);
		// After five frames of the arc the hero must be 0.475 units higher than at the start,
		// within 0.01.
		assertEquals(y - 0.1f - 0.375f, hero.getTranslation().y, 0.01f);
		assertTrue(PlayerActor.swimLegs[0].getVisible());
		// Dispatching event 1025 to the hero in mid-air must leave the jump state at -120 and
		// spawning unblocked, which is how the test checks that the jump ignores a crash.
		EventBus.dispatch(hero, 1025, hero);
		assertEquals(-120, state(hero));
		assertFalse(LevelController.spawnBlocked);
		// Cleared so the splash sound below can only come from the landing.
		sounds().clearPlayed();
		// Up to 60 frames for the arc to end; the state then goes from -120 back to -124, which is
		// also the state after the countdown.
		for (int i = 0; i < 60 && state(hero) == -120; ++i) {
			GameHarness.frames(1);
		}
		assertEquals(-124, state(hero));
		assertTrue(sounds().wasResourcePlayed(R.raw.crash_water_01));
		assertTrue(PlayerActor.explosion.getVisible());
		// The splash effect shown at landing must be hidden again within 60 frames.
		GameHarness.frames(60);
		assertFalse(PlayerActor.explosion.getVisible());
	}

	@Test
	public void obstaclesMoveByTheirModesAndReactToTheHero() {
		startRun();
		untilControl();
		HeroMotion slider = (HeroMotion) spawn(13, 2f, 40f);
		// Node 13 moves sideways: ten frames must move it by exactly 10 * sSpeed toward -x.
		slider.setHorizontal(1f, 0.05f);
		HeroMotion dropper = (HeroMotion) spawn(12, -6f, 40f);
		// The vertical mode starts the node at -drop, above the water, and it must reach y 0
		// within 25 frames, which is when the object_crash sound plays.
		dropper.setVertical(1f, 0f);
		assertEquals(-HeroMotion.drop, dropper.getTranslation().y, 0.01f);
		HeroMotion swinger = (HeroMotion) spawn(16, 6f, 40f);
		// The swinging mode changes swingAngle by -swingSpeed each frame, so after ten frames it
		// is -10 * swingSpeed.
		swinger.setHorizontal(2f, 0.02f);
		// The three nodes placed 15 to 100 units ahead are expected to play their jump, laugh and
		// bite sounds within ten frames, and shark_down after 65 frames in all.
		spawn(18, 9f, 100f);
		spawn(10, -9f, 15f);
		spawn(6, 9f, 25f);
		float x = slider.getTranslation().x;
		GameHarness.frames(10);
		assertEquals(x - 10 * HeroMotion.sSpeed, slider.getTranslation().x, 0.01f);
		assertEquals(-10 * HeroMotion.swingSpeed, swinger.swingAngle, 0.001f);
		assertTrue(sounds().wasResourcePlayed(R.raw.shark_jump_01));
		assertTrue(sounds().wasResourcePlayed(R.raw.duck_laugh_01));
		assertTrue(sounds().wasResourcePlayed(R.raw.crocodile_bite_01));
		assertFalse(sounds().wasResourcePlayed(R.raw.object_crash_01));
		GameHarness.frames(15);
		assertEquals(0f, dropper.getTranslation().y, 0.01f);
		assertTrue(sounds().wasResourcePlayed(R.raw.object_crash_01));
		GameHarness.frames(40);
		assertTrue(sounds().wasResourcePlayed(R.raw.shark_down_01));
	}

	@Test
	public void crashCostsALifeThenTheBoatRespawnsWithTheCourseAhead() {
		Node hud = startRun();
		untilControl();
		PlayerActor hero = GameConfig.hero;
		// levelType works as the life count here: 2 before the crash and 1 after it, the same
		// field MenuJobsTest sets to five lives.
		LevelManager.levelType = 2;
		BaseNode rock = GameHarness.firstActive(HeroMotion.class);
		// Copied first because the crash empties activeObjects at once, and the test still has to
		// check the old course objects afterwards.
		List<Object> course = new ArrayList<>(LevelController.activeObjects);
		rock.addChild(hero);
		assertTrue(sounds().wasResourcePlayed(R.raw.crash_wall_01));
		assertTrue(LevelController.spawnBlocked);
		assertTrue(LevelController.activeObjects.isEmpty());
		assertEquals(-128, state(hero));
		// During the first 28 frames of the dying state the hero stays at -128 and each old course
		// object ends at -127, inactive and hidden.
		GameHarness.frames(28);
		// the course faded back to the pool while the hero shrank
		assertEquals(-128, state(hero));
		for (Object o : course) {
			assertEquals(-127, state((BaseNode) o));
			assertFalse((Boolean) GameHarness.read(BaseNode.class, o, "active"));
			assertFalse(((BaseNode) o).getVisible());
		}
		// At most five more frames until the dying state ends, 30 frames after the crash.
		for (int i = 0; i < 5 && state(hero) == -128; ++i) {
			GameHarness.frames(1);
		}
		// dead after 30 frames: one life left, the hero drops in again and the course resumes
		assertEquals(1, LevelManager.levelType);
		assertEquals(-124, state(hero));
		assertFalse(LevelController.spawnBlocked);
		// The respawned hero starts high above the water (up is -y) and drops in again, as it does
		// at the start.
		assertTrue(hero.getTranslation().y < -10f);
		// HUD nodes 29 to 31 show the remaining lives through their animation frame.
		assertEquals(0, frame(hud.findChild(31)));
		assertEquals(1, frame(hud.findChild(29)));
		assertEquals(1, frame(hud.findChild(30)));
		GameHarness.assertCourseAhead();
	}

	@Test
	public void bonusStageThenANewRoundRaisesDifficultyAndCyclesTheSky() throws InterruptedException {
		Node hud = startRun();
		// the state two stages of round 0 leave
		LevelController.stageIndex = 2;
		LevelController.cycleIndex = 2;
		LevelController.spawnCounter = 0;
		LevelController.rowIndex = 0;
		untilControl();
		for (int i = 0; i < 600 && LevelController.cycleIndex != 3; ++i) {
			GameHarness.frames(1);
		}
		assertEquals(3, LevelController.cycleIndex);
		// One more frame for the bonus banner (node 22, frame 2), the bonus sound and camera state
		// 2 to be set.
		GameHarness.frames(1);
		Node banner = hud.findChild(22);
		assertTrue(banner.isVisible());
		assertEquals(2, frame(banner));
		assertTrue(sounds().wasResourcePlayed(R.raw.bonus_round_01));
		assertEquals(2, GameConfig.cameraState);
		// The music changes on a thread of its own, so the thread has to finish before
		// currentTrack is read.
		joinMusicThreads();
		assertEquals(R.raw.bonus_bg_01, track());

		// the bonus stage is one row; then stage 0 of round 1, one difficulty up
		for (int i = 0; i < 400 && LevelController.cycleIndex != 0; ++i) {
			GameHarness.frames(1);
		}
		GameHarness.frames(1);
		assertEquals(1, LevelController.roundNumber);
		assertEquals(1, LevelController.difficulty);
		assertEquals(0, LevelController.stageIndex);
		assertEquals("1", GameHarness.text(hud.findChild(25)));
		assertEquals("1", GameHarness.text(hud.findChild(23)));
		assertTrue(hud.findChild(21).isVisible() && hud.findChild(23).isVisible());
		// The round and difficulty labels are hidden again after 91 frames.
		GameHarness.frames(91);
		assertFalse(hud.findChild(21).isVisible() || hud.findChild(23).isVisible());
		// The best round reached is stored under SYS_9 only when it is higher: after reaching
		// round 1 the stored value is 1, or the earlier best if that was higher.
		assertEquals(Math.max(1, bestRound), PrefsStore.getInt("SYS_9", 0));
		joinMusicThreads();
		assertEquals(R.raw.glass_bg_01, track());
		// The sky must switch to backgrounds[2] within 300 frames of the new round, while the HUD
		// stays on top.
		for (int i = 0; i < 300 && LevelController.bgIndex != 2; ++i) {
			GameHarness.frames(1);
		}
		assertSame(LevelController.backgrounds[2], ((ImageSky) LevelManager.engine.sky).texture);
		assertEquals(6, SceneManager.currentScene().nodeId);
	}

	/**
	 * Stage and bonus music start on threads of their own.
	 */
	private static void joinMusicThreads() throws InterruptedException {
		// getAllStackTraces gives every live thread; each music thread is joined so its track is
		// set before the caller reads it, and when none is alive nothing waits.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof BonusMusicThread || t instanceof LevelMusicThread) {
				t.join();
			}
		}
	}
}
