package com.threed.tree.app;

import com.threed.tree.sdk.runtime.Event;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.texture.TweenManager;

final class GameEventTask extends Event {
	final GameScreen screen;
	final Node panel;
	
	long lastHoopTime = 0;
    byte hoopStreak = 0;
    
	GameEventTask(GameScreen screen, Object[] args, Node panel) {
		super(1034, false, args);
		this.screen = screen;
		this.panel = panel;
	}

	@Override
	public final boolean handle() {
		// args[0] selects the update. Cases 0 and 3 expect an Integer in args[1] and case 5
		// expects a Boolean. Case 4 and unknown values do nothing.
		switch ((Integer)args[0]) {
			case 0:
				int distance = (Integer) args[1];
				panel.findChild(6).sendMessage((byte) 1, new Object[]{distance});
				break;
	
			case 1:
				GameSettings.setPrimarySetting(GameSettings.primarySetting + 1);
				panel.findChild(12).sendMessage((byte) 1, new Object[]{GameSettings.primarySetting});
				SoundManager.playSound(0);
				break;
	
			case 2:
				GameSettings.setSecondarySetting(GameSettings.secondarySetting + 1);
				panel.findChild(19).sendMessage((byte) 1, new Object[]{GameSettings.secondarySetting});
				long now = System.currentTimeMillis();
				int diff = (int) (now - lastHoopTime);
				// hoops more than two seconds apart start a new streak
				if (diff > 2000)
					hoopStreak = 0;
	
				lastHoopTime = now;
				hoopStreak++;
	
				screen.hoopPopup.setVisible(true);
	
				// The first hoop of a streak animates only the hoop popup. From the second hoop
				// within two seconds, the combo popup is animated as well.
				if (hoopStreak == 1) {
					screen.hoopPopup.sendMessage((byte) 3, new Object[]{(byte) 4, 0});
					((PlayerActor) sender).initialize(100);
				}
	
				aurelienribon.tweenengine.Tween t;
				if ((hoopStreak > 1) && (diff <= 2000)) {
					screen.comboPopup.setVisible(true);
					// The combo popup is placed one full width left of x 0 before its tween is
					// built.
					screen.comboPopup.x = -screen.comboPopup.width;
					if (hoopStreak == 2) {
						SoundManager.playSound(13);
						screen.comboPopup.sendMessage((byte) 3, new Object[]{(byte) 4, 0});
						screen.hoopPopup.sendMessage((byte) 3, new Object[]{(byte) 4, 1});
						((PlayerActor) sender).initialize(200);
					} else if (hoopStreak == 3) {
						SoundManager.playSound(11);
						screen.comboPopup.sendMessage((byte) 3, new Object[]{(byte) 4, 1});
						screen.hoopPopup.sendMessage((byte) 3, new Object[]{(byte) 4, 2});
						((PlayerActor) sender).initialize(300);
					} else {
						// Four or more hoops reuse the third hoop's hoop-popup action and change only
						// the sound and the combo-popup action.
						SoundManager.playSound(12);
						screen.comboPopup.sendMessage((byte) 3, new Object[]{(byte) 4, 2});
						screen.hoopPopup.sendMessage((byte) 3, new Object[]{(byte) 4, 2});
						((PlayerActor) sender).initialize(300);
					}
					t = aurelienribon.tweenengine.Tween.to(screen.comboPopup,
							0, 30.0f).target(0.0f, screen.comboPopup.y)
							.setCallback(new ScheduleCallback(this));
					t.start(TweenManager.tweenMaster);
				}
	
				// The 20-unit offset here is added back by ScrollCallback when it hides the
				// popup.
				t = aurelienribon.tweenengine.Tween.to(screen.hoopPopup,
						0, 20.0f).target(screen.hoopPopup.x, (screen.hoopPopup.y - 20.0f)).setCallback(new ScrollCallback(this));
				t.start(TweenManager.tweenMaster);
				break;
	
			case 3:
				int current = (Integer) args[1];
				panel.findChild(25).sendMessage((byte) 1, new Object[]{current});
				break;
	
			case 5:
				// A modal state gives the pending dialog focus in the current scene; otherwise
				// focus is cleared.
				boolean modal = (Boolean) args[1];
				if (modal)
					SceneManager.currentScene().focus = screen.pendingDialog;
				else
					SceneManager.currentScene().focus = null;
				break;
	
			default:
				break;
		}

		// Returns false for every case.
		return false;
	}
}
