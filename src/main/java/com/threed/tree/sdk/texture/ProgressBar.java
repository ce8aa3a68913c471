/*
 * Shows loading progress. init() finds the bar, label and percent children and registers a
 * ProgressBarTask for event 3. That task stores the reported fraction and updates the percent
 * text. Each paint moves the bar right of its starting x by the label's width times that fraction,
 * clipped to the label's rectangle.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.ui.Graphics;

/**
 * A common ProgressBar 
 * 
 */
public final class ProgressBar extends Scene  {

	Node percentWidget;
	Node barWidget;
	Node labelWidget;
	float barStartX;

	public ProgressBar(Node model) {
		super(model);
	}

	@Override
	public final void paint(Graphics g, float x, float y) {
		super.paint(g, x, y);

		Node labelWidget = this.labelWidget;
		Node barWidget = this.barWidget;
		if (barWidget != null && labelWidget != null) {
			// The bar is clipped to the label's rectangle and slides by its width, so it is
			// painted only when the label exists.
			SdkGlobals
					.setClip(g, labelWidget.x, labelWidget.y, labelWidget.width, labelWidget.height);
			// For example, barStartX 10, a label width of 200 and progress 0.25 put the bar at x
			// 60; progress 1 moves it a full label width right.
			barWidget.x = barStartX + labelWidget.width * progress;
			barWidget.paint(g, barWidget.x, barWidget.y);
			SdkGlobals.drawFrame(g);
		}
		if (labelWidget != null) {
			labelWidget.paint(g, labelWidget.x, labelWidget.y);
		}
		if (percentWidget != null) {
			percentWidget.paint(g, percentWidget.x, percentWidget.y);
		}

	}

	float progress;

	@Override
	public final void init() {
		barWidget = findChild("bar");
		labelWidget = findChild("label");
		percentWidget = findChild("percent");
		if (labelWidget != null) {
			this.addChild(labelWidget);
		}
		if (barWidget != null) {
			this.addChild(barWidget);
			// Read from the bar's layout position; reset() and updateBar() return the bar to this
			// x.
			barStartX = barWidget.x;
		}
		// With neither a bar nor a percent widget nothing uses the fraction, so no task is
		// registered.
		if (percentWidget != null || barWidget != null) {
			EventBus.register(new ProgressBarTask(this));
		}
	}

	@Override
	public final void reset() {
		if (percentWidget != null) {
			percentWidget.sendMessage((byte) 1,
					new Object[] { 0 });
		}
		progress = 0;
		updateBar();

	}

	@Override
	public final void updateBar() {
		if (this.barWidget != null) {
			this.barWidget.setPosition(barStartX, this.barWidget.y);
		}
	}

}
