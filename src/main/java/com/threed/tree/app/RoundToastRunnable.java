package com.threed.tree.app;

import android.widget.Toast;
import com.threed.tree.sdk.SdkGlobals;

final class RoundToastRunnable implements Runnable {
	final RoundStartHandler handler;

	RoundToastRunnable(RoundStartHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The values are read when the runnable runs, not when it is posted.
		Toast.makeText(SdkGlobals.activity, "current round " + LevelController.roundNumber + " difficulty " + LevelController.difficulty, Toast.LENGTH_SHORT).show();
	}
}
