package com.threed.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data for the GPU in a direct buffer.
 */
final class VertexBuffer
{
	FloatBuffer floatBuffer;

	VertexBuffer(int floats)
	{
		floatBuffer = allocate(floats);
	}

	private static FloatBuffer allocate(int floats)
	{
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Puts the whole array into the buffer, which grows if needed, ready to read from position 0.
	 */
	final void setData(float[] data)
	{
		if (floatBuffer.capacity() < data.length)
		{
			floatBuffer = allocate(data.length);
		}
		floatBuffer.clear();
		floatBuffer.put(data);
		floatBuffer.flip();
	}
}
