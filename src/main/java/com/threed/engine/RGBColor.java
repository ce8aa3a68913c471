/*
 * Immutable colour value: the fields are private and only have getters, so each instance keeps the
 * components it was made with.
 */
package com.threed.engine;

import java.io.Serializable;

/**
 * A colour with components 0..255; new RGBColor() is black.
 */
public final class RGBColor implements Serializable
{
	public static final RGBColor WHITE = new RGBColor(255, 255, 255);

	private int red;
	private int green;
	private int blue;

	public RGBColor()
	{
	}

	/**
	 * Private, so outside code gets either black or the WHITE constant.
	 */
	private RGBColor(int red, int green, int blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public final int getRed()
	{
		return red;
	}

	public final int getGreen()
	{
		return green;
	}

	public final int getBlue()
	{
		return blue;
	}
}
