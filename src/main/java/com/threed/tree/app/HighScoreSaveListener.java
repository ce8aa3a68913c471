/*
 * Dialog button handler that inserts the screen's lastScore, with the typed name, into
 * LevelManager.highScores. It then stores both the table and the score in PrefsStore.
 */
package com.threed.tree.app;

import android.content.DialogInterface;
import android.widget.EditText;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.util.PrefsStore;

final class HighScoreSaveListener implements DialogInterface.OnClickListener {
	final EditText input;
	final GameScreen screen;
	
	HighScoreSaveListener(GameScreen screen, EditText text) {
		this.screen = screen;
		input = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any exception is swallowed. If the insert throws, nothing is stored; if the first store
		// throws, the last score is not written.
		try {
			LevelManager.highScores.insert(screen.lastScore, String.valueOf(input.getText()));
			PrefsStore.putObject("_HIGHT_SCORES", LevelManager.highScores);
			PrefsStore.putInt("_LAST_HEIGHT_SCORE", screen.lastScore);
		} catch (Exception e) {
		}
	}

}
