/*
 * Writes vertex data by handing the whole array to the buffer's setData.
 */
package com.threed.engine;

final class ArrayWriter implements VertexWriter
{
	@Override
	public final void write(float[] data, VertexBuffer vb)
	{
		vb.setData(data);
	}
}
