/*
 * Describes lights as parallel arrays, all sized by the constructor's capacity, so index i in
 * every array refers to the same light. The lengths never change here, so capacity limits how many
 * lights fit, and count starts at zero.
 */
package com.threed.engine;

import java.io.Serializable;

/**
 * The light sources of a world in parallel arrays; colours are 0..255.
 */
final class Lights implements Serializable
{
	int count;
	boolean[] used;
	boolean[] disabled;
	float[] posX, posY, posZ;
	float[] renderX, renderY, renderZ;
	float[] fixedDistance;
	float[] range, attenuation;
	float[] red, green, blue;

	/**
	 * A capacity of zero gives empty arrays that hold no light.
	 */
	Lights(int capacity)
	{
		used = new boolean[capacity];
		disabled = new boolean[capacity];
		posX = new float[capacity];
		posY = new float[capacity];
		posZ = new float[capacity];
		renderX = new float[capacity];
		renderY = new float[capacity];
		renderZ = new float[capacity];
		fixedDistance = new float[capacity];
		range = new float[capacity];
		attenuation = new float[capacity];
		red = new float[capacity];
		green = new float[capacity];
		blue = new float[capacity];
	}
}
