/*
 * Scene listener for an intro screen. On enter it starts the level, sends child 40 the value 22 or
 * 21 depending on whether _SYS_FIRST is set, starts the main music and hides GameConfig.hero when
 * present. Each update pulses child 35. While the screen's reviewShown flag is set, each update
 * also slides the top and bottom panels by 15 units until they reach their limits.
 */
package com.threed.tree.app;

import com.hlgames.SpeedYatch.R;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.util.PrefsStore;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneListener;

final class IntroScreenListener implements SceneListener {
	byte frame;
	float scale;
	Node sprite;
	char marker;
	final GameScreen screen;
	final Node root;
	final Node topPanel;
	final Node bottomPanel;
	float topOffset;
	float bottomOffset;
	
	IntroScreenListener(GameScreen screen, Node n, Node top, Node bottom) {
		this.screen = screen;
		root = n;
		topPanel = top;
		bottomPanel = bottom;
		
		sprite = root.findChild(35);
		frame = 0;
		marker = 0;
	}

	@Override
	public final void onEnter() {
		LevelManager.startLevel();
		
		root.findChild(40).sendMessage(
				(byte) 2,
				new Object[]{(!PrefsStore.getBoolean("_SYS_FIRST", false)) ? 22 : 21});

		SoundManager.setMusicTrack(R.raw.main_bg_01);
		SoundManager.resumeMusic();
		
		GameScreen.sendMusicState(topPanel);
		GameScreen.sendSoundState(bottomPanel);
		
		if (GameConfig.hero != null) {
			GameConfig.hero.setState((byte) -126);
			GameConfig.hero.refresh();
			GameConfig.hero.setScale(Float.MIN_VALUE);
		}
	}

	@Override
	public final void onExit() {
	}

	@Override
	public final void onUpdate() {
		// pulsing animation: shrink, then stretch horizontally, then vertically
		if (!sprite.isDone()) {
			this.frame++;

			// The frame counter runs from 1 to 59. Frames 1 to 19 shrink the sprite evenly from
			// 0.99 to 0.81, frames 20 to 39 widen x from 0.8 to 0.99, frames 40 to 59 raise y from
			// 0.8 to 0.99, and frame 60 resets the counter to 0 without scaling.
			if (this.frame < 20) {
				this.scale = 1.0f - this.frame * 0.01f;
				sprite.setScale(scale, scale);
			} else if (frame < 40) {
				sprite.setScale((this.frame - 20) * 0.01f + 0.8f, 0.8f);
			} else if (frame < 60) {
				sprite.setScale(1.0f, (this.frame - 40) * 0.01f + 0.8f);
			} else {
				frame = 0;
			}
		}

		if (screen.reviewShown) {
			// With flagOn, both offsets and panel y values rise by 15 per frame. A panel is hidden
			// once its offset passes 0, and reviewShown is cleared when the bottom offset does.
			if (screen.flagOn) {
				topOffset += 15.0f;
                bottomOffset += 15.0f;
                if (topOffset > 0.0f) {
                	topOffset = 0.0f;
                	topPanel.setVisible(false);
                } else
                	topPanel.y += 15.0f;
                
				if (bottomOffset > 0.0f) {
					bottomOffset = 0.0f;
					screen.reviewShown = false;
					bottomPanel.setVisible(false);
				} else
					bottomPanel.y += 15.0f;
				
			} else {
				bottomOffset -= 15.0f;
                topOffset -= 15.0f;
                // Otherwise y falls until the top offset reaches minus the top panel's height and
                // the bottom offset reaches minus twice the bottom panel's height. For a 100-unit
                // bottom panel that limit is -200, reached on the 14th frame, which clears
                // reviewShown.
                if (topOffset < -(topPanel.height << 0)) {
                	topOffset = -(topPanel.height << 0);
                } else
                	topPanel.y -= 15.0f;
                
				if (bottomOffset < -(bottomPanel.height << 1)) {
					bottomOffset = -(bottomPanel.height << 1);
					screen.reviewShown = false;
				} else
					bottomPanel.y -= 15.0f;
			}
		}
	}
}
