/*
 * Event 3 handler; args[0] must be a Float fraction. It sends the truncated percentage, 0.456
 * becoming 45, with message 1, stores the fraction, and stays registered.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.runtime.Event;

final class ProgressBarTask extends Event {

	final ProgressBar progressBar;

	ProgressBarTask(ProgressBar progressBar,Object... initialArgs) {
		super(3, false, initialArgs);
		this.progressBar = progressBar;
	}

	@Override
	public final boolean handle() {
		float progress = ((Float) args[0]);
		if (progressBar.percentWidget != null) {
			progressBar.percentWidget.sendMessage((byte) 1,
					new Object[] { (int) (progress * 100) });
		}
		progressBar.progress = progress;
		return false;
	}

}
