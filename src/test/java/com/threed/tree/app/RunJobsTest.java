/*
 * Follows a run from boot to the result screen: the main menu with the demo run behind it, the
 * sound effects, level select and the countdown, tilt steering, forward motion and the camera, the
 * spawned and culled course, a crash with the last life, and progress read back from the store.
 * toMenu boots through GameHarness with zero tilt and sound and music on, then shows scene 2;
 * startRun adds the Play and Start taps and returns the HUD scene while the countdown is still
 * running; untilControl steps frames until PlayerActor.competitionMode turns off. Assertions read
 * static game state, reflected private fields, the shadowed SoundPool and the hero's translation
 * and rotation matrix.
 */
package com.threed.tree.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.hlgames.SpeedYatch.R;
import com.threed.engine.Config;
import com.threed.engine.Vector3;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Jobs 1-3, 8-12, 24 and 25: boot, sounds, the attract menu, a run from level select through the
 * countdown, steering, motion and the course, then the result screen and stored progress.
 */
@RunWith(RobolectricTestRunner.class)
public class RunJobsTest {

	private static void toMenu() {
		GameHarness.boot();
		// Resets tilt, which GameHarness keeps between tests, so that no steering is left over
		// from an earlier test.
		GameHarness.tilt(0f);
		SoundManager.setSoundEnabled(true);
		SoundManager.setMusicEnabled(true);
		SceneManager.showScene(-128, 2);
		GameHarness.frames(2);
	}

	/** Play, then Start on level 0: scene 6 is on top, the countdown still running. */
	private static Node startRun() {
		toMenu();
		GameSettings.stepValue = 0;
		GameHarness.tapNode(35);
		// Play must lead to level select, scene 17, before Start is tapped.
		assertEquals(17, SceneManager.currentScene().nodeId);
		// Cleared before Start so the ready sound checked later can only come from this Start.
		sounds().clearPlayed();
		GameHarness.tapText("Start");
		return SceneManager.currentScene();
	}

	/** Frames until the countdown hands control to the player. */
	private static void untilControl() {
		for (int i = 0; i < 200 && PlayerActor.competitionMode; ++i) {
			GameHarness.frames(1);
		}
		assertFalse("control never came on", PlayerActor.competitionMode);
	}

	private static byte state(BaseNode node) {
		return (Byte) GameHarness.read(BaseNode.class, node, "state");
	}

	private static Object component(Node node, String field) {
		// Reads the field from the component's runtime class, so the field must be declared on
		// that class itself.
		return GameHarness.read(node.component.getClass(), node.component, field);
	}

	private static ShadowSoundPool sounds() {
		return shadowOf((SoundPool) GameHarness.read(SoundManager.class, null, "soundPool"));
	}

	@Test
	public void bootShowsTheMainMenuWithTheDemoRunBehindIt() {
		toMenu();
		assertNull(SceneManager.findById(1));
		assertEquals(2, SceneManager.currentScene().nodeId);
		assertEquals(45f, Config.farClip, 0f);
		assertNotNull(LevelManager.highScores);
		// the demo: the scene's node is the hero, steering off, the course stopped
		assertSame(GameConfig.hero, LevelManager.engine.node);
		assertTrue(PlayerActor.competitionMode);
		assertTrue(LevelController.gameOver);
		assertEquals(GameConfig.heroSpeed, GameConfig.hero.getSpeed(), 0f);
	}

	@Test
	public void setupGameLoadsTheEighteenEffectsInOrder() {
		toMenu();
		int[] ids = (int[]) GameHarness.read(SoundManager.class, null, "soundIds");
		// The effects are loaded into 18 slots in a fixed order: slot 0 plays coin_get and slot 17
		// plays object_crash, and neither plays the click sound.
		assertEquals(18, ids.length);
		sounds().clearPlayed();
		SoundManager.playSound(0);
		SoundManager.playSound(17);
		assertTrue(sounds().wasResourcePlayed(R.raw.coin_get_01));
		assertTrue(sounds().wasResourcePlayed(R.raw.object_crash_01));
		assertFalse(sounds().wasResourcePlayed(R.raw.click_button_01));
	}

	@Test
	public void mainMenuLoopsItsMusicHidesTheHeroAndPulsesPlay() {
		toMenu();
		MediaPlayer music = (MediaPlayer) GameHarness.read(SoundManager.class, null, "player");
		assertEquals(R.raw.main_bg_01, GameHarness.read(SoundManager.class, null, "currentTrack"));
		assertTrue(music.isLooping());
		assertTrue(music.isPlaying());
		// The hero is hidden on the menu by its state (-126) and by being scaled almost to
		// nothing.
		assertEquals(-126, state(GameConfig.hero));
		// drawn at almost no size: the scale is folded into the rotation matrix
		assertTrue(length(GameConfig.hero.getRotationMatrix().transform(new Vector3(1f, 0f, 0f))) < 0.01f);
		Node play = SceneManager.currentScene().findChild(35);
		float before = play.scaleX;
		GameHarness.frames(3);
		// Over three frames the Play button pulses, its scale changing within the range 0.8 to 1.
		assertTrue(play.scaleX != before && play.scaleX <= 1f && play.scaleX >= 0.8f);
		short offer = (Short) component(SceneManager.currentScene().findChild(40), "actionIndex");
		// Node 40 shows offer 21 if _SYS_FIRST is stored as true, and 22 otherwise.
		assertEquals(PrefsStore.getBoolean("_SYS_FIRST", false) ? 21 : 22, offer);
	}

	@Test
	public void startOnLevelSelectSetsUpTheHudThenReadyGoGivesControl() {
		Node hud = startRun();
		assertEquals(6, hud.nodeId);
		assertEquals(0, LevelManager.level);
		assertEquals(GameConfig.heroOrder[0], GameConfig.hero.classId);
		assertEquals(1, LevelManager.levelType);
		// During the countdown the hero is in state -115; it goes to -124 when control comes on.
		assertEquals(-115, state(GameConfig.hero));
		assertEquals(String.valueOf(GameSettings.stepValue), GameHarness.text(hud.findChild(25)));
		// startSeconds is in whole seconds since the epoch, so a difference of one second is
		// allowed.
		int now = (int) (System.currentTimeMillis() / 1000);
		assertTrue(Math.abs(now - LevelManager.startSeconds) <= 1);

		// the banner tween's first start: the ready sound and frame
		Node banner = hud.findChild(22);
		assertTrue(sounds().wasResourcePlayed(R.raw.start_ready_01));
		// The first start of the banner tween plays the ready sound with frame 0; go and frame 1
		// only come with control.
		assertEquals((short) 0, component(banner, "frame"));
		assertFalse(sounds().wasResourcePlayed(R.raw.start_go_01));
		untilControl();
		assertTrue(sounds().wasResourcePlayed(R.raw.start_go_01));
		assertEquals((short) 1, component(banner, "frame"));
		assertEquals(-124, state(GameConfig.hero));
		assertTrue(((MediaPlayer) GameHarness.read(SoundManager.class, null, "player")).isPlaying());
		// The banner must be hidden within 40 frames after control.
		GameHarness.frames(40);
		assertFalse(banner.isVisible());
	}

	@Test
	public void tiltSteersScaledBySensorSpeedWithinTheSidesButNotInTheDemo() {
		toMenu();
		float x = GameConfig.hero.getTranslation().x;
		GameHarness.tilt(9.8f);
		GameHarness.frames(5);
		// The demo ignores tilt, so the x position must not change at all.
		assertEquals(x, GameConfig.hero.getTranslation().x, 0f);

		startRun();
		untilControl();
		x = GameConfig.hero.getTranslation().x;
		GameHarness.tilt(9.8f);
		GameHarness.frames(3);
		// full tilt times hero_sensor_speed 0.1: about 0.35, 0.42 and 0.43 a frame to the left
		assertEquals(x - 1.2f, GameConfig.hero.getTranslation().x, 0.1f);
		// yaw is the turn of the forward axis, roll the tilt of the up axis: 15 degrees a unit
		Vector3 ahead = GameConfig.hero.getRotationMatrix().transform(new Vector3(0f, 0f, 1f));
		Vector3 up = GameConfig.hero.getRotationMatrix().transform(new Vector3(0f, 1f, 0f));
		// The last step of about 0.43 units at 15 degrees a unit gives the 6.4-degree yaw and roll
		// checked here.
		assertEquals(6.4, Math.toDegrees(Math.acos(ahead.z / length(ahead))), 0.2);
		assertEquals(6.4, Math.toDegrees(Math.acos(up.y / length(up))), 0.2);
		GameHarness.tilt(-9.8f);
		// After 40 frames of opposite tilt the hero has passed x 8 and lies below 8.5; five more
		// frames must leave x exactly where it was.
		GameHarness.frames(40);
		float side = GameConfig.hero.getTranslation().x;
		GameHarness.frames(5);
		GameHarness.tilt(0f);
		// past 8 the sideways motion stops, after at most one step
		assertTrue(side > 8f && side < 8.5f);
		assertEquals(side, GameConfig.hero.getTranslation().x, 0f);
	}

	private static float length(Vector3 v) {
		return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
	}

	@Test
	public void heroMovesForwardBobsIsFollowedByTheCameraAndShowsItsDistance() {
		Node hud = startRun();
		untilControl();
		// Sixty frames first, so the drop-in has settled before the bob is measured.
		GameHarness.frames(60);
		Vector3 start = GameConfig.hero.getTranslation();
		float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
		for (int i = 0; i < 60; ++i) {
			GameHarness.frames(1);
			float y = GameConfig.hero.getTranslation().y;
			low = Math.min(low, y);
			high = Math.max(high, y);
		}
		Vector3 end = GameConfig.hero.getTranslation();
		// Forward motion is exactly heroSpeed a frame, so 60 frames move z by 60 * heroSpeed.
		assertEquals(60 * GameConfig.heroSpeed, end.z - start.z, 0.01f);
		// The bob keeps y between about 0 and 0.5 and must span more than 0.3, so the boat really
		// moves up and down.
		assertTrue(low >= -0.01f && high <= 0.51f && high - low > 0.3f);
		Vector3 camera = SdkGlobals.gameEngine.getCamera().getPosition();
		// The camera follows at a fixed z offset, cameraZ, behind or ahead of the hero.
		assertEquals(end.z + GameConfig.cameraZ, camera.z, 0.01f);
		// HUD node 6 shows the distance cut down to an integer.
		assertEquals(String.valueOf((int) GameConfig.hero.distance), GameHarness.text(hud.findChild(6)));
	}

	@Test
	public void courseRowsComeFromModesAheadAndAreCulledBehind() {
		startRun();
		untilControl();
		for (int i = 0; i < 100 && LevelController.activeObjects.isEmpty(); ++i) {
			GameHarness.frames(1);
		}
		// the first row is stage 1, row 1, difficulty a of modes.txt: three coins and a class 9
		float[] row = PoseTable.lookup((byte) 1, (byte) 1, (byte) 0).entries;
		List<Integer> expected = new ArrayList<>(), spawned = new ArrayList<>();
		for (int j = 0; j < row.length; j += 21) {
			expected.add((int) row[j]);
		}
		for (Object o : LevelController.activeObjects) {
			spawned.add(((BaseNode) o).classId);
			assertTrue(((BaseNode) o).getTranslation().z > GameConfig.hero.getTranslation().z + 30f);
		}
		// Both lists are sorted so that only the multiset of class ids is compared, not the order
		// of spawning.
		Collections.sort(expected);
		Collections.sort(spawned);
		assertEquals(expected, spawned);
		GameHarness.frames(120);
		float z = GameConfig.hero.getTranslation().z;
		float far = -Float.MAX_VALUE;
		for (Object o : LevelController.activeObjects) {
			BaseNode node = (BaseNode) o;
			// Objects are culled once they fall behind: the z of each object plus bounds entry 5
			// may be no more than 15 units behind the hero.
			assertTrue(node.getTranslation().z + node.getLocalBounds()[5] - z >= -15f);
			far = Math.max(far, node.getTranslation().z);
		}
		// New rows keep spawning more than 30 units ahead while older ones are culled.
		assertTrue(far > z + 30f);
	}

	@Test
	public void crashWithTheLastLifeShowsScoreBestTimeAndCoins() {
		Node hud = startRun();
		untilControl();
		// Zero, so that this run's score must become the new best.
		GameSettings.setBestScore(0);
		// unpaid (the stand-in's answer): the last life lost leads straight to the result screen
		HeroMotion obstacle = null;
		for (int i = 0; i < 100 && obstacle == null; ++i) {
			GameHarness.frames(1);
			for (Object o : LevelController.activeObjects) {
				obstacle = o instanceof HeroMotion ? (HeroMotion) o : obstacle;
			}
		}
		assertNotNull(obstacle);
		// The crash with the one life left must lead to result scene 5 within 60 frames.
		obstacle.addChild(GameConfig.hero);
		for (int i = 0; i < 60 && SceneManager.currentScene().nodeId != 5; ++i) {
			GameHarness.frames(1);
		}
		Node result = SceneManager.currentScene();
		assertEquals(5, result.nodeId);
		String score = GameHarness.text(hud.findChild(6));
		// Nodes 6 and 7 of the result scene both show the HUD's final distance, which is also
		// stored as the best score.
		assertEquals(score, GameHarness.text(result.findChild(6)));
		assertEquals(score, GameHarness.text(result.findChild(7)));
		assertEquals(Integer.parseInt(score), GameSettings.bestScore);
		assertEquals("0", GameHarness.text(result.findChild(9)));
		assertEquals("0", GameHarness.text(result.findChild(10)));
		// Node 11 shows at most 5; nodes 12 and 13 show the stored coins and LevelManager.tick.
		assertTrue(Integer.parseInt(GameHarness.text(result.findChild(11))) <= 5);
		assertEquals(String.valueOf(GameSettings.primarySetting), GameHarness.text(result.findChild(12)));
		assertEquals(String.valueOf(LevelManager.tick), GameHarness.text(result.findChild(13)));
		// the next run starts with the boat back at scale 1
		GameHarness.tapText("Again");
		GameHarness.tapText("Start");
		untilControl();
		// The crash shrinks the boat, so the next run has to put it back to scale 1.
		assertEquals(1f, GameConfig.hero.getScale(), 0f);
	}

	@Test
	public void bestScoreAndCoinsAreReadBackAfterARestart() {
		toMenu();
		// One hundred above the stored best, so the result screen must raise it; the coins are
		// raised by 7 so their reload can be checked too.
		int best = GameSettings.bestScore + 100;
		GameSettings.setPrimarySetting(GameSettings.primarySetting + 7);
		// the result screen raises the best score; onPause writes the store
		SceneManager.showScene(-128, 5, best, 3725, 0);
		int coins = GameSettings.primarySetting;
		assertEquals("1", GameHarness.text(SceneManager.currentScene().findChild(9)));
		PrefsStore.save();
		// a new process: nothing in memory, the store read again from its file
		GameSettings.bestScore = 0;
		GameSettings.primarySetting = 0;
		PrefsStore.putInt("SYS_6", 0);
		PrefsStore.reload();
		GameSettings.load();
		assertEquals(best, GameSettings.bestScore);
		assertEquals(coins, GameSettings.primarySetting);
		// Goes back to the main menu for the next test.
		SceneManager.showScene(-128, 2);
	}
}
