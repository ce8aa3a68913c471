/*
 * Draws a whole bitmap, from 0,0 to its full width and height, into the parent node's box using
 * the parent's offset, size, scale and factor. Event type 1 sets the bitmap, and release releases
 * it.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.ui.Bitmap;
import com.threed.tree.sdk.ui.Graphics;

/**
 * 绘制一张位图的texture组件
 */
public final class BitmapTexture extends Component {

	public Bitmap bitmap;

	@Override
	public final void release() {
		bitmap.release();
	}

	@Override
	public final void onEvent(byte type, Object... args) {
		switch (type) {
		case 1:
			bitmap = (Bitmap) args[0];
			break ;
		}
	}

	@Override
	public final void copyFrom(Component source) {
		// Copying is refused with an exception instead of sharing the bitmap.
		throw new RuntimeException("BitmapTexture can not cloneable");
	}

	@Override
	public final void paintBackground(Graphics g, float ox, float oy) {
		super.paintBackground(g, ox, oy);
		g.drawImage(bitmap, ox, oy, parent.offsetX, parent.offsetY, 
				parent.width, parent.height, parent.scaleX, 
				parent.scaleY, parent.factor,
				0, 0, bitmap.getWidth(), bitmap.getHeight(), false);
	}
}
