/*
 * Contract for writing a float array of vertex data into a VertexBuffer.
 */
package com.threed.engine;

interface VertexWriter
{
	void write(float[] data, VertexBuffer vb);
}
