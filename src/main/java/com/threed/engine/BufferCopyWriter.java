/*
 * Writes vertex data by copying every float of the array into the buffer's float buffer through
 * libGDX BufferUtils.
 */
package com.threed.engine;

import com.badlogic.gdx.utils.BufferUtils;

class BufferCopyWriter implements VertexWriter {
	
	@Override
	public final void write(float[] array, VertexBuffer buffer) {
		BufferUtils.copy(array, buffer.floatBuffer, array.length, 0);
	}

}
