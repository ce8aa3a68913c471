/*
 * Each SeekBar's Integer tag chooses the setting its progress writes. The targets are GameConfig,
 * HeroMotion, LevelController and the live hero. Several cases write both the stored config value
 * and the hero field, so applyHeroConfig gives a later hero the same value. Tag 13 swaps in a
 * pooled hero. Touch start and stop only print a line.
 */
package com.threed.tree.app;

import android.widget.SeekBar;
import android.widget.Toast;

import com.threed.engine.Config;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.util.RandomMath;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.app.level.LevelManager;

final class TuningSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A missing tag fails on unboxing. Tags without a case, such as 14, are ignored.
        switch ((Integer) seekBar.getTag()) {
            case 1:
                GameConfig.cameraYMax = RandomMath.remap(progress, 1000, -10, -30);
                break;
            case 2:
                GameConfig.cameraYMin = RandomMath.remap(progress, 100, -1, -16);
                break;
            case 3:
                // For example, progress 950 gives -5.
                GameConfig.cameraZ = (progress - 1000) / 10f;
                break;
            case 4:
                // Degrees are centred on 90 and converted to radians, so progress 90 gives 0.
                GameConfig.applyCameraRx(SdkGlobals.gameEngine.getCamera(), (progress - 90) * 0.017453292F);
                break;
            case 5:
                GameConfig.cameraFov = progress / 100f;
                // cameraFov keeps the slider value, but the camera itself is set to fov 0.
                GameConfig.resetCameraRoll(SdkGlobals.gameEngine.getCamera());
                break;
            case 6:
                GameConfig.cameraSpeed = progress / 100f;
                break;
            case 7:
                GameConfig.heroSpeed = progress / 10f;
				// Tags 7, 11, 15, 16, 29 and 30 write to GameConfig.hero, so a hero must already
				// exist.
				GameConfig.hero.getParentScale(progress / 10f);
                break;
            case 8:
                GameConfig.heroSensorSpeed = progress / 200f;
                break;
            case 9:
                LevelController.difficulty = (byte)progress;
                break;
            case 10:
            {
                LevelController.roundNumber =progress;
                GameConfig.countLabel.setText("圈数 " + progress);
                break;
            }
            case 11:
                GameConfig.heroSight = (short)progress;
                GameConfig.hero.speedFactor = (short)progress;
                // Kept in step with applyHeroConfig, which also writes heroSight to both
                // speedFactor and Config.farClip.
                Config.farClip = progress;
                break;
            case 12:
                LevelController.rowSpacing = progress;
                break;
            case 13:
                // Only progress equal to the heroOrder length (3) is rejected. Values 0 to 2
                // select a pool id, for example 0 gives 1.
                if (progress == GameConfig.heroOrder.length) {
					Toast.makeText(SdkGlobals.activity, "英雄索引已达极限", Toast.LENGTH_SHORT).show();
					break;
				}
                GameConfig.heroIndex = progress;
				{
					// The old hero goes back to the pool first. Its translation and jumping are still read
					// and copied onto the new hero before reset and setHero.
					final PlayerActor previousHero = GameConfig.hero;
					NodePool.sleep(previousHero);
					GameConfig.hero = (PlayerActor) NodePool.obtain(GameConfig.heroOrder[progress]);
					// The new hero takes the current config before it is refreshed and before the
					// old hero's position and jumping are copied over.
					GameConfig.applyHeroConfig(GameConfig.hero);
					GameConfig.hero.refresh();
					GameConfig.hero.translateBy(previousHero.getTranslation());
					GameConfig.hero.jumping = previousHero.jumping;
					GameConfig.hero.reset();
					// The level engine now follows the new hero.
					LevelManager.engine.setNode(GameConfig.hero);
					GameConfig.heroLabel.setText("英雄切换 " + GameConfig.heroIndex);
				}
                break;
            case 15:
                // Progress is negated for both fields, so 50 gives -0.5.
                GameConfig.hero.launchInitialVy = -(progress / 100f);
                GameConfig.heroVSpeed = -progress / 100f;
                break;
            case 16:
                // For example, progress 50 gives 0.05.
                GameConfig.heroVGravity = progress / 100f * 0.1f;
                GameConfig.hero.launchGravity = progress / 100f * 0.1f;
				break;

            case 17:
            	HeroMotion.swingMax = RandomMath.remap(progress, 300, 0, 3);
            	break;
            case 18:
            	HeroMotion.swingSpeed = RandomMath.remap(progress, 300, 0, .3f);
            	break;


            case 19:
            	HeroMotion.sMax  = RandomMath.remap(progress, 500, 0, 5);
            	break;
            case 20:
            	HeroMotion.sSpeed = RandomMath.remap(progress, 100, 0, .5f);
            	break;


            case 21:
            	HeroMotion.shakeMax = RandomMath.remap(progress, 100, 0, .5f);
            	break;
            case 22:
            	HeroMotion.shakeSpeed = RandomMath.remap(progress, 100, 0, .1f);
            	break;



            case 23:
            	HeroMotion.dapMax = RandomMath.remap(progress, 100, 0, 1);
            	break;
            case 24:
            	HeroMotion.dapSpeed = RandomMath.remap(progress, 100, 0, .1f);
            	break;


            case 25:
            	HeroMotion.driftMax = RandomMath.remap(progress, 200, 0, 2);
            	break;
            case 26:
            	HeroMotion.driftSpeed = RandomMath.remap(progress, 100, 0, .2f);
            	break;

            case 27:
            	// drop takes the raw progress value, with no scaling.
            	HeroMotion.drop = progress;
            	break;
            case 28:
            	HeroMotion.dropSpeed = RandomMath.remap(progress, 200, 0, 2);
            	break;

            case 29:
            	// For example, progress 15 gives 1.5.
            	GameConfig.heroSpu = progress / 10f;
            	GameConfig.hero.terrainProgress = progress / 10f;
            	break;
            case 30:
            	GameConfig.heroSpuTicks = progress;
            	GameConfig.hero.swapTimeout = progress;
            	break;
        }
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    	System.out.println("camera start tracking");
    }
    @Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
    	System.out.println("camera stop tracking");
    }
}
