/*
 * Drives an endless level along the z axis. On each camera update, onStateChange returns objects
 * more than 15 units behind to the pool, lays ground tiles up to the view edge, and spawns
 * obstacle rows from PoseTable templates. Once a round's rows are spawned, advanceGround moves to
 * the next stageTable row, lays transition tiles, and arms z thresholds where the camera and sky
 * switch. All state is static and shared with the event handlers, music threads and tween
 * callbacks. startRound and stop reset it while holding the SdkGlobals.alwaysTrue lock, then
 * notify a thread waiting on it.
 */
package com.threed.tree.app;

import aurelienribon.tweenengine.Tween;
import com.hlgames.SpeedYatch.R;
import com.hlsdk.HualeFacade;
import com.threed.engine.Texture;
import com.threed.engine.Vector3;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.scene.StateListener;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.ImageSky;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.texture.TweenManager;
import com.threed.tree.sdk.util.JsonUtils;
import com.threed.tree.sdk.util.PrefsStore;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LevelController implements StateListener {
	/**
	 * Spawned obstacles and pickups; they are tested for overlap with the hero and culled once 15
	 * units behind.
	 */
	static final ConcurrentLinkedQueue activeObjects;
	/**
	 * Ground tiles laid by advanceGround.
	 */
	static final ConcurrentLinkedQueue markerObjects;
	/**
	 * z where the next obstacle row starts; spawnUpTo advances it past each row.
	 */
	static float spawnPosition;
	/**
	 * z where the next ground tile starts.
	 */
	static float groundPos;
	/**
	 * Each row holds pool ids {side tile, main tile, transition tile}. Play cycles rows 0 to
	 * length-2, and only stop selects the last row.
	 */
	static final short[][] stageTable;
	static byte difficulty;
	/**
	 * Set by the 1025 handler and cleared by startRound; while true, onStateChange spawns nothing.
	 */
	static boolean spawnBlocked;
	static boolean spawnHold;
	static boolean hideSecond;
	static boolean hidePrimary;
	public static boolean gameOver;
	static boolean cameraFront;
	public static int rowSpacing;
	static final Vector3 defaultSize;
	public static LevelController instance;
	static boolean billed;
	static byte bgIndex;
	static Texture[] backgrounds;
	static int[] stageMusic;
	/**
	 * Upper cap for difficulty in startRound and advanceGround.
	 */
	public static byte maxDifficulty;
	/**
	 * Set once a round's rows are all spawned; it halts spawning until advanceGround starts the
	 * next stage.
	 */
	static boolean roundPending;
	static byte cycleCount;
	static boolean transitioning;
	static byte rowIndex;
	static int roundNumber;
	/**
	 * Bounding box of the first ground tile, with the z minimum raised by 5 and the maximum
	 * lowered by 5. Because tiles are stepped by this shorter length, each one overlaps the
	 * previous by 10.
	 */
	static float[] groundBounds;
	/**
	 * Camera z values that trigger a camera switch: [0] turns to the front and [1] turns back.
	 * Float.MAX_VALUE means disarmed.
	 */
	static float[] thresholds;
	static byte cycleIndex;
	static byte stageIndex;
	static byte spawnCounter;
	/**
	 * Camera z past which the one-time billing call runs; onStateChange keeps it disarmed until a
	 * stage cycle wraps.
	 */
	static float billingThreshold;
	// ready is written on start-up; nothing reads it.
	static boolean ready;

	static {
		activeObjects = new ConcurrentLinkedQueue();
		markerObjects = new ConcurrentLinkedQueue();
		groundPos = -10.0f;
		stageTable = new short[][]{
			{25, 14, 5},
			{25, 11, 4},
			{25, 7, 3},
			{25, 14, 5},
			{25, 14, 5}
		};
		difficulty = (byte) 0;
		spawnBlocked = false;
		spawnHold = false;
		hideSecond = false;
		hidePrimary = false;
		gameOver = false;
		cameraFront = true;
		defaultSize = new Vector3(2.0f, 2.0f, 0.5f);
		billed = false;
		bgIndex = (byte) 0;
		String[] texNames = new String[]{
			"bg_sky.png",
			"Snowberg_pic.png",
			"Desert_PIC.png",
			"Desert_PIC.png"
		};
		backgrounds = new Texture[texNames.length];
		for (int i = 0; i < texNames.length; i++) {
			// Loaded once at class init; resetBackground always restores index 0.
			backgrounds[i] = AssetLoader.getTexture(texNames[i], new byte[0]);
		}
		// Indexed by roundNumber modulo 3 in LevelMusicThread.
		stageMusic = new int[]{R.raw.ice_bg_01, R.raw.glass_bg_01, R.raw.desert_bg_01};
		maxDifficulty = (byte) 0;
		roundPending = false;
		cycleCount = (byte) 0;
		transitioning = false;
		rowIndex = (byte) 0;
		roundNumber = 0;
		groundBounds = null;
		thresholds = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
		cycleIndex = (byte) 0;
		stageIndex = (byte) 0;
		spawnCounter = (byte) 0;
		billingThreshold = Float.MAX_VALUE;
	}

	/**
	 * Registers handlers for event 1025 (ShipDestroyHandler) and event 1030 (RoundStartHandler),
	 * then publishes this object as instance.
	 */
	public LevelController() {
		EventBus.register(new ShipDestroyHandler(this));
		EventBus.register(new RoundStartHandler(this));
		instance = this;
	}

	/**
	 * Ends play: it marks gameOver, selects the last stageTable row, and disarms both thresholds.
	 * It culls every object and tile, because with a reference of MAX_VALUE everything counts as
	 * behind. Finally it restores the camera, ground and background, then wakes a thread waiting
	 * on the lock.
	 */
	public static void stop() {
		synchronized (SdkGlobals.alwaysTrue) {
			gameOver = true;
			transitioning = false;
			stageIndex = (byte) (stageTable.length - 1);
			thresholds[0] = Float.MAX_VALUE;
			thresholds[1] = Float.MAX_VALUE;
			cullBehind(Float.MAX_VALUE);
			GameConfig.resetCameraPose();
			cameraFront = false;
			groundPos = -20.0f;
			resetBackground();
			SdkGlobals.alwaysTrue.notify();
		}
	}

	/**
	 * Returns to NodePool any object whose far edge (translation z plus local bounds max z) is
	 * more than 15 units behind referencePos; tiles use <=, so one exactly 15 behind also goes.
	 * ConcurrentLinkedQueue iteration tolerates the removals made during the loop.
	 */
	private static void cullBehind(float referencePos) {
		for (BaseNode actor : (ConcurrentLinkedQueue<BaseNode>) activeObjects) {
			if ((actor.getTranslation().z + actor.getLocalBounds()[5]) - referencePos < -15.0f) {
				NodePool.sleep(actor);
				activeObjects.remove(actor);
			}
		}
		for (BaseNode marker : (ConcurrentLinkedQueue<BaseNode>) markerObjects) {
			if ((marker.getTranslation().z + marker.getLocalBounds()[5]) - referencePos <= -15.0f) {
				NodePool.sleep(marker);
				markerObjects.remove(marker);
			}
		}
	}

	/**
	 * Starts a round: roundMode becomes roundNumber and also the difficulty, capped at
	 * maxDifficulty. For example, roundMode 5 with maxDifficulty 2 gives difficulty 2 and
	 * roundNumber 5. Spawning restarts at the player's speedFactor, the ground at -20, and all
	 * objects are culled.
	 */
	public static void startRound(PlayerActor player, int roundMode) {
		synchronized (SdkGlobals.alwaysTrue) {
			gameOver = false;
			spawnBlocked = false;
			stageIndex = (byte) 0;
			difficulty = (byte) roundMode;
			if (difficulty > maxDifficulty) {
				difficulty = maxDifficulty;
			}
			LevelController.roundNumber = roundMode;
			transitioning = false;
			roundPending = false;
			rowIndex = (byte) 0;
			spawnCounter = (byte) 0;
			thresholds[0] = Float.MAX_VALUE;
			thresholds[1] = Float.MAX_VALUE;
			spawnPosition = player.speedFactor;
			GameConfig.resetCameraPose();
			cullBehind(Float.MAX_VALUE);
			cameraFront = false;
			bgIndex = (byte) 0;
			cycleIndex = (byte) 0;
			groundPos = -20.0f;
			JsonUtils.logInfo("lastground here is " + groundPos);
			resetBackground();
			SdkGlobals.alwaysTrue.notify();
		}
	}

	/**
	 * Shifts the pilot's bounds by cameraPos, then tests each object whose containsPoint accepts
	 * the box's z extent. An object's bounds are switched off when intersects rejects the box, or
	 * when intersects accepts it and the object's addChild reaction returns true.
	 */
	private static void checkOverlap(ConcurrentLinkedQueue source, BaseNode pilot, Vector3 cameraPos) {
		float[] bb = pilot.bounds.clone();
		bb[0] = bb[0] + cameraPos.x;
		bb[1] = bb[1] + cameraPos.x;
		bb[2] = bb[2] + cameraPos.y;
		bb[3] = bb[3] + cameraPos.y;
		bb[4] = bb[4] + cameraPos.z;
		bb[5] = bb[5] + cameraPos.z;
		for (BaseNode b : (ConcurrentLinkedQueue<BaseNode>) source) {
			if (b.containsPoint(bb[4], bb[5])) {
				if (!b.intersects(bb[0], bb[1], bb[2], bb[3], bb[4], bb[5]) || b.addChild(pilot)) {
					b.setBoundsActive(false);
				}
			}
		}
	}

	/**
	 * Puts the sky back on the first background with object index -1 and makes it visible.
	 */
	private static void resetBackground() {
		((ImageSky) LevelManager.engine.sky).texture = backgrounds[0];
		LevelManager.engine.sky.setObjectIndex(-1);
		LevelManager.engine.sky.setVisible2(true);
	}

	/**
	 * Lays obstacle rows from spawnPosition until they reach threshold. maxRows is roundNumber+2,
	 * or 15 past round 12, and every maxRows spawns move rowIndex to the next template row. The
	 * round ends when spawnCounter reaches i: roundNumber+1 on the next-to-last stage, else
	 * maxRows*3. For example, round 3 gives maxRows 5 and i 15.
	 */
	private static void spawnUpTo(float threshold) {
		float spawnAt = spawnPosition;
		byte maxRows;
		if (roundNumber > 12) {
			maxRows = (byte) 15;
		} else {
			maxRows = (byte) (roundNumber + 2);
		}
		byte i;
		if (stageIndex == stageTable.length - 2) {
			i = (byte) (roundNumber + 1);
		} else {
			i = (byte) (maxRows * 3);
		}
		while (spawnAt < threshold) {
			spawnCounter = (byte) (spawnCounter + 1);
			if (spawnCounter % maxRows == 0) {
				rowIndex = (byte) (rowIndex + 1);
			}
			PoseTable Templates = PoseTable.lookup((byte) (stageIndex + 1), (byte) (rowIndex + 1), difficulty);
			// Falls back to stage 1's template for the same row and difficulty.
			if (Templates == null) {
				JsonUtils.logWarning("mode is null " + (stageIndex + 1) + (rowIndex + 1) + difficulty);
				Templates = PoseTable.lookup((byte) 1, (byte) (rowIndex + 1), difficulty);
			}
			JsonUtils.logWarning("mode is " + Templates);
			// With no template at all, the spawn point skips 10 units so the loop still moves
			// forward.
			if (Templates == null) {
				JsonUtils.logInfo("// mode is null " + stageIndex + " " + rowIndex + " " + difficulty);
				spawnAt = 10.0f + spawnAt;
			} else {
				float[] arr = Templates.entries;
				float maxZ = 0.0f;
				int j = 0;
				// each template entry takes 21 floats
				while (j < arr.length) {
					// Entry layout as read here: [0] pool id, [1..3] position with z relative to
					// the row, [4..6] x/y/z rotations applied in z, x, y order, [19] render flags,
					// and [20] visible when 1. HeroMotion objects also take [8], [11], [9], [12]
					// and [18].
					BaseNode obj = NodePool.obtain((int) arr[j]);
					obj.translate(arr[j + 1], arr[j + 2], arr[j + 3] + spawnAt);
					obj.rotateZ(arr[j + 6]);
					obj.rotateX(arr[j + 4]);
					obj.rotateY(arr[j + 5]);
					obj.setRenderFlags((int) arr[j + 19]);
					obj.refreshState();
					if (obj instanceof HeroMotion) {
						((HeroMotion) obj).setHorizontal(arr[j + 8], arr[j + 11]);
						((HeroMotion) obj).setVertical(arr[j + 9], arr[j + 12]);
						((HeroMotion) obj).getParentScale(arr[j + 18]);
					}
					obj.setVisible2(arr[j + 20] == 1.0f);
					float[] bnds = obj.getLocalBounds();
					// maxZ is the farthest far edge relative to the row start. For example, maxZ
					// 12, rowSpacing 8 and spawnAt 100 put the next row at 120.
					if (arr[j + 3] + bnds[5] > maxZ) {
						maxZ = arr[j + 3] + bnds[5];
					}
					activeObjects.add(obj);
					j += 21;
				}
				spawnAt = (rowSpacing + maxZ) + spawnAt;
			}
		}
		// Checked once after the loop, so spawnCounter can pass i before the round is marked
		// pending.
		if (spawnCounter >= i) {
			spawnCounter = (byte) 0;
			roundPending = true;
			rowIndex = (byte) 0;
		}
		spawnPosition = spawnAt;
	}

	/**
	 * Sets camera state 2 when cameraFront, else 1, and fades the sky with tween type 6 over 100.
	 * Turning back advances bgIndex cyclically and shows that background; once the tween fires,
	 * TweenCallbackOff sets object index -1. Turning front tweens from 255, and TweenCallbackOn
	 * then sets index 0 and hides the sky. Nothing happens when SdkGlobals.isReady() is true or
	 * the game is over.
	 */
	private void cycleCamera() {
		if (!SdkGlobals.isReady() && !gameOver) {
			GameConfig.setCameraState(cameraFront ? (byte) 2 : (byte) 1);
			if (!cameraFront) {
				bgIndex = (byte) (bgIndex + 1);
				if (bgIndex >= backgrounds.length) {
					bgIndex = (byte) 0;
				}
				Tween.to(LevelManager.engine.sky, 6, 100.0f).target(255.0f)
						.start(TweenManager.tweenMaster).setCallback(new TweenCallbackOff(this));
				((ImageSky) LevelManager.engine.sky).texture = backgrounds[bgIndex];
				LevelManager.engine.sky.setVisible2(true);
				return;
			}
			Tween.from(LevelManager.engine.sky, 6, 100.0f).target(255.0f)
					.start(TweenManager.tweenMaster).setCallback(new TweenCallbackOn(this));
		}
	}

	/**
	 * Lays ground tiles from groundPos up to threshold. Once a round is pending and the ground has
	 * reached spawnPosition, it advances stageIndex. Wrapping after the next-to-last row raises
	 * roundNumber and, below the cap, difficulty. It then arms thresholds[0] 200 units before
	 * groundPos and starts a transition.
	 */
	private void advanceGround(float threshold) {
		float startZ = groundPos;
		if (roundPending && groundPos >= spawnPosition) {
			stageIndex = (byte) (stageIndex + 1);
			if (stageIndex >= stageTable.length - 1) {
				stageIndex = (byte) 0;
				roundNumber = roundNumber + 1;
				if (difficulty < maxDifficulty) {
					difficulty = (byte) (difficulty + 1);
				}
			}
			roundPending = false;
			thresholds[0] = groundPos - 200.0f;
			cameraFront = true;
			transitioning = true;
		}
		short mainSprite;
		short altSprite;
		// During a transition, the previous stage's transition tile replaces the main tile; stage
		// 0 looks back to the next-to-last row.
		if (transitioning) {
			byte st;
			if (stageIndex - 1 < 0) {
				st = (byte) (stageTable.length - 2);
			} else {
				st = (byte) (stageIndex - 1);
			}
			mainSprite = stageTable[st][2];
			altSprite = stageTable[st][0];
		} else {
			mainSprite = stageTable[stageIndex][1];
			altSprite = stageTable[stageIndex][0];
		}
		float use = startZ;
		while (use < threshold) {
			if (!hidePrimary) {
				BaseNode n2 = NodePool.obtain(altSprite);
				n2.refresh();
				n2.setUnlimitedRange();
				// Whichever tile is obtained first fixes groundBounds for every later tile.
				if (groundBounds == null) {
					float[] distances = n2.getMesh().getBoundingBox();
					groundBounds = distances;
					distances[4] = distances[4] + 5.0f;
					groundBounds[5] = groundBounds[5] - 5.0f;
				}
				n2.translate(0.0f, 0.0f, use + groundBounds[5]);
				n2.refreshState();
				markerObjects.add(n2);
			}
			if (!hideSecond) {
				BaseNode n1 = NodePool.obtain(mainSprite);
				if (groundBounds == null) {
					float[] distances = n1.getMesh().getBoundingBox();
					groundBounds = distances;
					distances[4] = distances[4] + 5.0f;
					groundBounds[5] = groundBounds[5] - 5.0f;
				}
				n1.refresh();
				n1.translate(0.0f, 0.0f, use + groundBounds[5]);
				n1.refreshState();
				markerObjects.add(n1);
			}
			if (groundBounds != null) {
				use = use + (groundBounds[5] - groundBounds[4]);
			}
			// A transition lasts two tile steps. On the second it ends, places the next spawn 100
			// past the ground, and arms thresholds[1] 15 past it. It also advances cycleIndex: a
			// wrap dispatches 1036 and then 1034 with (3, roundNumber), starts stage music and
			// arms billing 30 ahead. Reaching the next-to-last value dispatches 1035, starts bonus
			// music and plays sound 15.
			if (transitioning) {
				cycleCount = (byte) (cycleCount + 1);
				if (cycleCount > 1) {
					transitioning = false;
					cycleCount = (byte) 0;
					spawnPosition = 100.0f + use;
					thresholds[1] = use + 15.0f;
					cycleIndex = (byte) (cycleIndex + 1);
					if (cycleIndex >= stageTable.length - 1) {
						cycleIndex = (byte) 0;
						EventBus.dispatch(null, 1036);
						EventBus.dispatch(null, 1034, Integer.valueOf(3), Integer.valueOf(roundNumber));
						new LevelMusicThread(this).start();
						billingThreshold = 30.0f + use;
					} else if (cycleIndex >= stageTable.length - 2) {
						EventBus.dispatch(null, 1035);
						new BonusMusicThread(this).start();
						SoundManager.playSound(15);
					}
				}
			}
		}
		groundPos = use;
	}

	/**
	 * Runs for each camera update. It culls objects behind the camera and fires at most one camera
	 * switch, checking thresholds[0] first. It then extends the ground to the view edge and, while
	 * playing, runs billing, hero overlap and spawning. For example, camera z 50 and viewDistance
	 * 100 give a viewEdge of 155.
	 */
	@Override
	public final void onStateChange(Vector3 cameraPos, short viewDistance) {
		cullBehind(cameraPos.z);
		float viewEdge = viewDistance + cameraPos.z + 5.0f;
		if (cameraPos.z >= thresholds[0]) {
			thresholds[0] = Float.MAX_VALUE;
			cameraFront = true;
			cycleCamera();
		} else if (cameraPos.z >= thresholds[1]) {
			thresholds[1] = Float.MAX_VALUE;
			cameraFront = false;
			cycleCamera();
		}
		if (groundPos < viewEdge) {
			JsonUtils.logInfo("lastground " + groundPos + " pos " + cameraPos.z + " sight " + viewEdge);
			advanceGround(viewEdge);
		}
		if (!gameOver) {
			try {
				// Billing runs once, after round 0, while preference _SYS_A is false and the
				// camera has passed billingThreshold. A thrown exception clears billed so the call
				// is tried again on a later update.
				if (roundNumber > 0
						&& (!billed)
						&& (!PrefsStore.getBoolean("_SYS_A", false))
						&& cameraPos.z >= billingThreshold) {
					billed = true;
					HualeFacade.Instance().doBilling(0);
					GameConfig.hero.getParentScale(0.0f);
				}
			} catch (Exception e) {
				billed = false;
			}
			checkOverlap(activeObjects, GameConfig.hero, cameraPos);
			// Spawns only when no transition or finished round is pending, nothing holds or blocks
			// spawning, and spawnPosition has not passed the view edge.
			if (!transitioning && !roundPending && !spawnHold && !spawnBlocked && !(spawnPosition > viewEdge)) {
				spawnUpTo(viewEdge);
			}
		}
	}
}
