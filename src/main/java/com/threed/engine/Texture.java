package com.threed.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A texture: its size and flags. There is no GPU, so nothing is uploaded and no pixels are kept.
 */
public final class Texture implements Serializable
{
	/**
	 * The size kept when an image can't be decoded.
	 */
	private static final int DEFAULT_SIZE = 16;

	private int width = DEFAULT_SIZE;
	private int height = DEFAULT_SIZE;
	private boolean useAlpha;
	private boolean mipmap;
	private boolean clamping;

	public Texture(InputStream in)
	{
		this(in, false);
	}

	/**
	 * Decodes the image to learn its size and closes the stream.
	 */
	public Texture(InputStream in, boolean useAlpha)
	{
		this.useAlpha = useAlpha;
		Bitmap bmp = BitmapFactory.decodeStream(in);
		if (bmp != null)
		{
			width = bmp.getWidth();
			height = bmp.getHeight();
			bmp.recycle();
		}
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			Logger.log("Couldn't close texture stream: " + e.getMessage(), 1);
		}
	}

	/**
	 * A texture of one colour.
	 */
	public Texture(int width, int height, RGBColor color)
	{
		this.width = width;
		this.height = height;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final void setMipmap(boolean mipmap)
	{
		this.mipmap = mipmap;
	}

	public final void enableClamping()
	{
		clamping = true;
	}
}
