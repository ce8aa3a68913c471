/*
 * Loads a sprite sheet animation from an asset and answers frame queries about it. load fills the
 * tables through the reader, onLoaded then derives per-action frame counts, and getFrameDelay and
 * getBounds both find a record in frameTable from an action's start plus a frame. Each record is
 * three ints wide, so record r begins at index 3*r. retain and dispose only adjust a counter.
 */
package com.threed.tree.sdk.animation;

import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.ModelReader;
import com.threed.tree.sdk.loader.UnicodeDataInputStream;
import com.threed.tree.sdk.ui.Graphics;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sprite sheet animation (asset anim/<name>, read by ModelReader.readSuitData): modules are
 * source rectangles, frames are lists of placed modules (sprites), actions are lists of records
 * (frame, delay, flags) in frameTable. Drawing is plain (no GPU here).
 */
public class Animation {
	public String name;
	public String[] textureNames;
	public FrameInfo[] modules;
	public short flagsF;
	public byte[] partCounts;
	public short[] partStarts;
	public short shortValueI;
	public SpriteFrame[] parts;
	public short shortValueL;
	public byte[] byteTableM, frameSpriteCounts;
	public short[] frameSpriteStarts;
	public short shortValueP;
	public SpriteFrame[] sprites;
	public short actionCount;
	public byte[] byteTableS, byteTableT;
	public short[] actionStarts;
	public short shortValueV;
	public int[] frameTable;
	public short shortValueX, shortValueY;
	public short[] shortTableZ, shortTableA;
	public short shortValueB;
	public byte[] byteTableC;

	/**
	 * Frames per action.
	 */
	public short[] frameCounts;

	/**
	 * Starts at 1 for the creator; retain adds one and dispose subtracts one, and nothing here
	 * acts on the value.
	 */
	int refCount = 1;

	/**
	 * Returns null when the asset is missing or unreadable.
	 */
	public static Animation load(String name) {
		Animation anim = new Animation();
		anim.name = name;
		try {
			InputStream in = SdkGlobals.activity.getAssets().open("anim/" + name);
			try {
				ModelReader.readSuitData(new UnicodeDataInputStream(in), anim);
			} finally {
				// The stream is closed even when the reader throws.
				in.close();
			}
		} catch (IOException e) {
			// A missing asset or a read error gives null rather than a partly filled animation.
			return null;
		}
		return anim;
	}

	public void onLoaded() {
		frameCounts = new short[actionCount];
		for (int a = 0; a < actionCount; a++) {
			// actionStarts needs actionCount + 1 entries; each count is the gap to the next
			// action's start, e.g. starts 0, 4, 9 give counts 4 and 5.
			frameCounts[a] = (short) (actionStarts[a + 1] - actionStarts[a]);
		}
	}

	public int getFrameDelay(short action, short frame) {
		// Offset 1 of the record is the delay; e.g. action start 4 and frame 2 read
		// frameTable[19].
		return frameTable[3 * (actionStarts[action] + frame) + 1];
	}

	/**
	 * The box around the sprites of the action's frame.
	 */
	public Bounds getBounds(short action, int frame, boolean flip) {
		// Offset 0 of the record is the frame index used in frameSpriteStarts and
		// frameSpriteCounts.
		int f = frameTable[3 * (actionStarts[action] + frame)];
		Bounds b = new Bounds();
		int start = frameSpriteStarts[f];
		for (int i = start; i < start + frameSpriteCounts[f]; i++) {
			SpriteFrame s = sprites[i];
			FrameInfo m = modules[s.moduleId];
			// The first sprite seeds the box and later ones widen it with min and max, so a frame
			// with no sprites returns an all-zero box.
			boolean first = i == start;
			b.left = first ? s.offsetX : Math.min(b.left, s.offsetX);
			b.top = first ? s.offsetY : Math.min(b.top, s.offsetY);
			b.right = first ? s.offsetX + m.width : Math.max(b.right, s.offsetX + m.width);
			b.bottom = first ? s.offsetY + m.height : Math.max(b.bottom, s.offsetY + m.height);
		}
		return b;
	}

	public Animation retain() {
		refCount++;
		return this;
	}

	public void dispose() {
		refCount--;
	}

	public void drawAction(Graphics g, short action, short frame, float cx, float cy, float ox,
			float oy, float sx, float sy, float factor) {
	}

	public void drawNumber(Graphics g, String text, short action, float x, float y, float ox,
			float oy, float sx, float sy) {
	}
}
