/*
 * Holds static camera and hero tuning shared across the app. loadConfig reads the "controller"
 * JSON asset into these fields, into the HeroMotion statics and into LevelController.rowSpacing,
 * then pushes the hero values into the current hero. placeCamera positions the camera each call
 * according to cameraState, which setCameraState and resetCameraPose change. TuningSeekBarListener
 * writes the same fields while the game runs.
 */
package com.threed.tree.app;

import android.widget.SeekBar;
import android.widget.TextView;

import com.threed.engine.Camera;
import com.threed.engine.Config;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.AssetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameConfig {

    public static PlayerActor hero;
    public static float cameraYMax = -7.0F, cameraYMin = -3.0F, cameraZ = -5.0F, cameraRx = 0.25F, cameraFov = 2.0F, cameraSpeed = 0.1F;
    public static final int[] heroOrder = {1, 0, 2};
	static float heroSpeed = 0.5F, heroSensorSpeed = 0.1F, heroVSpeed = -0.1F, heroVGravity = 0.01F, heroSpu = 1.0F, heroSpuTicks = 20.0F;
	static short heroSight = 45;
	static int heroIndex;
	static String uploadUrl = "http://203.0.113.10/upload.php";

    static float fallStep, fallOffset;
    static byte cameraState;

    static final SeekBar.OnSeekBarChangeListener tuningListener = new TuningSeekBarListener();
    static float heroScale = 1;

	static TextView countLabel, heroLabel;

    public static void loadConfig() {
		JSONObject json = null;
		try {
			// A failed load is only printed here. json then stays null and the check below throws.
			json = new JSONObject(AssetLoader.loadText("controller", (byte) 2, new byte[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json == null) {
			throw new RuntimeException("controller file is not exists");
		}
		try {
			// getDouble throws JSONException on a missing or non-numeric key. Loading then stops
			// at that key: earlier values stay set and the hero is not updated.
			GameConfig.applyCameraRx(SdkGlobals.gameEngine.getCamera(), (float) json.getDouble("camera_rx"));
			cameraYMax = (float) json.getDouble("camera_y_max");
			cameraYMin = (float) json.getDouble("camera_y_min");
			cameraZ = (float) json.getDouble("camera_z");
			cameraFov = (float) json.getDouble("camera_fov");
			cameraSpeed = (float) json.getDouble("camera_speed");
			heroSensorSpeed = (float) json.getDouble("hero_sensor_speed");
			heroSpeed = (float) json.getDouble("hero_speed");
			heroSight = (short) json.getInt("hero_sight");
			// The value is read as a double and truncated, so 12.9 becomes 12.
			LevelController.rowSpacing = (int) json.getDouble("hero_rect");

			heroVGravity= (float) json.getDouble("hero_v_gravity");
			heroVSpeed= (float) json.getDouble("hero_v_speed");
			heroSpuTicks = (float) json.getDouble("hero_spu_ticks");
			heroSpu = (float) json.getDouble("hero_spu");

			HeroMotion.dapMax = (float) json.getDouble("dap_max");
			HeroMotion.dapSpeed =  (float) json.getDouble("dap_speed");

			HeroMotion.driftMax =  (float) json.getDouble("drift_max");
			HeroMotion.driftSpeed =  (float) json.getDouble("drift_speed");

			HeroMotion.sMax =  (float) json.getDouble("s_max");
			HeroMotion.sSpeed =  (float) json.getDouble("s_speed");

			HeroMotion.swingMax =  (float) json.getDouble("swing_max");
			HeroMotion.swingSpeed =  (float) json.getDouble("swing_speed");
			HeroMotion.shakeSpeed =  (float) json.getDouble("shake_speed");
			HeroMotion.shakeMax =  (float) json.getDouble("shake_max");

			HeroMotion.drop = (float) json.getDouble("drop");
			HeroMotion.dropSpeed =  (float) json.getDouble("drop_speed");

			if (hero != null) {
				applyHeroConfig(hero);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// This runs even when a key is missing, so the camera's fov is always set to 0.
			SdkGlobals.gameEngine.getCamera().setFov(0.0F);
		}
	}

	/** Sets the camera state; state 2 also computes the z step per frame. */
	public static void setCameraState(final byte state) {
		cameraState = state;
		if (state == 2) {
			// With the defaults cameraZ -5, cameraSpeed 0.1 and cameraYMax -7, this gives |-0.5 /
			// -7| / 1.5 ≈ 0.0476 per frame.
			fallStep = Math.abs(cameraZ  * cameraSpeed / cameraYMax) / 1.5f;
			fallOffset = 0;
		}
	}

	public static void resetCameraRoll(final Camera camera) {
		camera.setFov(0.0F);
	}

    public static void applyCameraRx(final Camera camera, final float rx) {
        // The previous cameraRx is undone before the new angle is applied, so tilts do not add up.
        // For example, going from 0.25 to 0.3 rotates by -0.25 and then by 0.3. This needs the
        // camera's current tilt to include cameraRx.
        camera.rotateCameraX(-cameraRx);
        camera.rotateCameraX(rx);
        cameraRx = rx;
    }

    static final Vector3 scratchPos = new Vector3((byte) 0);

	public static void placeCamera(final Camera camera, final float bwidth, final float yOffset) {

		// For example, a bwidth of 30 gives x = 16.
		final float x = 8.0f * bwidth / 15.0f;

		switch (cameraState) {
		case 1:
			camera.copyPosition(scratchPos);
			// State 1 lowers scratchPos.y by cameraSpeed each frame until it is at or below
			// cameraYMax, then falls back to state 0.
			if (scratchPos.y > cameraYMax) {
				scratchPos.y -= cameraSpeed;
				fallOffset -= fallStep;
				camera.setPosition(x, scratchPos.y, cameraZ + yOffset + fallOffset);
			} else {
				cameraState = 0;
			}
			break;
		case 2:
			camera.copyPosition(scratchPos);
			// State 2 raises y toward cameraYMin and never leaves state 2 by itself. The position
			// is still set every frame.
			if (scratchPos.y < cameraYMin) {
				scratchPos.y += cameraSpeed;
				fallOffset += fallStep;
			}
			camera.setPosition(x, scratchPos.y, cameraZ + yOffset + fallOffset);
			break;
		default:
			// State 0 and any other value use a fixed y of cameraYMax and no fallOffset.
			camera.setPosition(x, cameraYMax, cameraZ + yOffset);
		}
	}

	/** sync hero config. */
	public static void applyHeroConfig(final PlayerActor hero) {
		hero.forwardSpeed  = heroSpeed;
        // heroSight goes to both speedFactor and Config.farClip. heroScale is not read from the
        // controller file.
        hero.speedFactor = heroSight;
        hero.spareLimit = heroScale;
        Config.farClip = heroSight;

		hero.launchGravity = heroVGravity;
		hero.launchInitialVy = (heroVSpeed);

		hero.terrainProgress = heroSpu;
		hero.swapTimeout = heroSpuTicks;
	}

    public static void resetCameraPose() {
		cameraState = 0;
        SdkGlobals.gameEngine.getCamera().setPosition(0.0F, -14.0F, -5.0F);
        SdkGlobals.gameEngine.getCamera().unproject(new Vector3(0.0F, 0.0F, 1.0F), new Vector3(0.0F, -1.0F, 0.0F));
        // cameraRx is applied again after the pose reset, so a later applyCameraRx can undo it.
        SdkGlobals.gameEngine.getCamera().rotateCameraX(cameraRx);
    }

}
