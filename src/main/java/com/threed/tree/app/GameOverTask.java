/*
 * Event 1026 handled when a run ends for the PlayerActor passed in args[0]. It decrements
 * LevelManager.levelType. While the value stays above zero, the player is reset and spawning
 * resumes. Otherwise the run is finished, the camera's x is cleared, and either a continue offer
 * or the game-over report follows.
 */
package com.threed.tree.app;

import android.content.DialogInterface;
import com.threed.engine.Vector3;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.util.PrefsStore;
import com.threed.tree.sdk.runtime.Event;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.texture.Node;

final class GameOverTask extends Event {
	final Node sprite;
	final GameScreen screen;
	
	GameOverTask(GameScreen screen, Object[] args, Node n) {
		super(1026, false, args);
		this.screen = screen;
		sprite = n;
	}
	
	@Override
	public final boolean handle() {
		final PlayerActor player = (PlayerActor) args[0];
        // The decrement happens before the check, so a levelType of 1 ends the game at once, while
        // 2 gives one more try.
        LevelManager.levelType--;
        if (LevelManager.levelType > 0) {
        	player.reset();
        	LevelController.gameOver = false;
        	LevelController.spawnBlocked = false;
        	// Spawning goes on 1.2 speed factors ahead of the player. For example, z 100 and
        	// speedFactor 10 give 112.
        	LevelController.spawnPosition = player.getTranslation().z + player.speedFactor * 1.2f;
            AppActivity.updateItemStates(sprite);
        } else {
        	LevelController.gameOver = true;
        	player.finishRun();
        	Vector3 offset = SdkGlobals.gameEngine.getCamera().getPosition();
        	// Only the horizontal camera offset is cleared; y and z are kept.
        	offset.x = 0.0f;
        	SdkGlobals.gameEngine.getCamera().setPosition(offset);
        	DialogInterface.OnClickListener l = new GameOverReportListener(this, player);
            AppActivity.updateItemStates(sprite);
            // continuing costs 150 coins, doubled for every earlier continue
            int price = (int) (150.0 * Math.pow(2.0, screen.continueCount));
            // When the _SYS_A preference is set, a continue is offered. If primarySetting covers
            // the price, the player is shrunk to the smallest positive float, its speed is kept in
            // the activity's originX, and scene 16 is shown; otherwise purchase 1 starts. Example:
            // with continueCount 2 the price is 600.
            if (PrefsStore.getBoolean("_SYS_A", false)) {
                if (GameSettings.primarySetting >= price) {
                	player.setScale(Float.MIN_VALUE);
                    screen.activity.originX = player.getSpeed();
                    player.getParentScale(0.0f);
                    SceneManager.showScene(-128, 16);
                } else
                    AppActivity.purchase(1);
                return false;
            }
            
            // Without that preference, the report listener is called directly with a null dialog,
            // so the report scene is shown at once.
            l.onClick(null, 0);
        }

		return false;
	}
}
