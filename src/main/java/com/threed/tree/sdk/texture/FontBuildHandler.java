/*
 * Event 11 handler that calls build() on its font. Returning false keeps it registered, so every
 * dispatch of id 11 rebuilds a dirty font.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.runtime.Event;

final class FontBuildHandler extends Event {

	final BitmapFont font;

	FontBuildHandler(BitmapFont font, Object... initialArgs) {
		super(11, false, initialArgs);
		this.font = font;
	}

	@Override
	public final boolean handle() {
		font.build();
		return false;
	}

}
