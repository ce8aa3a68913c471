/*
 * Fills an Animation from a binary stream, one section after another: texture names, modules,
 * parts, frame tables, sprites, actions, and several trailing tables, then calls onLoaded. Each
 * section begins with a count that sizes the arrays read after it, so the reads must stay in this
 * exact order and the stream must start at the first count byte. Counts other than the texture
 * count are signed shorts, and a negative count makes the array allocation throw
 * NegativeArraySizeException.
 */
package com.threed.tree.sdk.loader;

import com.threed.tree.sdk.animation.Animation;
import com.threed.tree.sdk.animation.FrameInfo;
import com.threed.tree.sdk.animation.SpriteFrame;
import com.threed.tree.sdk.util.JsonUtils;

import java.io.IOException;

public final class ModelReader {
	
	public static final void readSuitData(UnicodeDataInputStream unicodeStream, 
	Animation animation) throws IOException {
		// The texture count is read as an unsigned byte, so it ranges from 0 to 255; for example,
		// byte 0xFF gives 255 rather than -1.
		short i = (short) (unicodeStream.readByte() & 0xff);
		animation.textureNames = new String[i];
		int i1 = 0;
		do {
			if (i1 >= i)
				break;
			// Each stored name gets ".png" appended to it.
			animation.textureNames[i1] = (new StringBuilder())
					.append(unicodeStream.readUnicodeString())
					.append(".png").toString();
			// The next byte plus one bounds an inner loop that starts at 1, so exactly that byte's
			// value of extra names is read, and they are only logged; for example, byte 2 gives j1
			// = 3, and two strings are read for j = 1 and 2.
			int j1 = (unicodeStream.readByte() & 0xff) + 1;
			int j = 1;
			do {
				if (j >= j1)
					break;
				JsonUtils.logInfo((new StringBuilder())
						.append("suit map image ")
						.append(unicodeStream.readUnicodeString()).toString());
				j++;
			} while (true);
			i1++;
		} while (true);
		// Each module record is one unsigned-byte texture index followed by four shorts, which is
		// 9 bytes per record.
		animation.modules = new FrameInfo[unicodeStream.readShort()];
		int k = 0;
		do {
			if (k >= animation.modules.length)
				break;
			animation.modules[k] = new FrameInfo();
			FrameInfo frameinfo = animation.modules[k];
			frameinfo.textureIndex = unicodeStream.readByte() & 0xff;
			frameinfo.srcX = unicodeStream.readShort();
			frameinfo.srcY = unicodeStream.readShort();
			frameinfo.width = unicodeStream.readShort();
			frameinfo.height = unicodeStream.readShort();
			k++;
		} while (true);
		// partCounts is read only when flagsF is positive, but partStarts always holds flagsF + 1
		// shorts; for example, 0 still reads one short, and 3 reads 3 bytes and then 4 shorts.
		animation.flagsF = unicodeStream.readShort();
		if (animation.flagsF > 0) {
			animation.partCounts = new byte[animation.flagsF];
			unicodeStream.readFully(animation.partCounts);
		}
		animation.partStarts = new short[1 + animation.flagsF];
		int l = 0;
		do {
			if (l >= animation.partStarts.length)
				break;
			animation.partStarts[l] = unicodeStream.readShort();
			l++;
		} while (true);
		// Part records are a byte and three shorts, 7 bytes each; when the count is not positive,
		// none are read and parts is left unassigned.
		animation.shortValueI = unicodeStream.readShort();
		if (animation.shortValueI > 0) {
			animation.parts = new SpriteFrame[animation.shortValueI];
			int i2 = 0;
			do {
				if (i2 >= animation.parts.length)
					break;
				animation.parts[i2] = new SpriteFrame();
				SpriteFrame ki = animation.parts[i2];
				ki.rotation = unicodeStream.readByte();
				ki.moduleId = unicodeStream.readShort();
				ki.offsetX = unicodeStream.readShort();
				ki.offsetY = unicodeStream.readShort();
				i2++;
			} while (true);
		}
		animation.shortValueL = unicodeStream.readShort();
		// Two bytes are read per entry, then one count byte per entry, then entries + 1 start
		// shorts; for example, 5 gives 10 bytes, 5 bytes and 6 shorts.
		animation.byteTableM = new byte[animation.shortValueL << 1];
		unicodeStream.readFully(animation.byteTableM);
		animation.frameSpriteCounts = new byte[animation.shortValueL];
		unicodeStream.readFully(animation.frameSpriteCounts);
		animation.frameSpriteStarts = new short[1 + animation.shortValueL];
		int j2 = 0;
		do {
			if (j2 >= animation.frameSpriteStarts.length)
				break;
			animation.frameSpriteStarts[j2] = unicodeStream.readShort();
			j2++;
		} while (true);
		animation.shortValueP = unicodeStream.readShort();
		// Sprite records carry one more short (extraValue) than part records, 9 bytes each.
		animation.sprites = new SpriteFrame[animation.shortValueP];
		int l2 = 0;
		do {
			if (l2 >= animation.shortValueP)
				break;
			animation.sprites[l2] = new SpriteFrame();
			SpriteFrame k2 = animation.sprites[l2];
			k2.rotation = unicodeStream.readByte();
			k2.moduleId = unicodeStream.readShort();
			k2.offsetX = unicodeStream.readShort();
			k2.offsetY = unicodeStream.readShort();
			k2.extraValue = unicodeStream.readShort();
			l2++;
		} while (true);
		animation.actionCount = unicodeStream.readShort();
		// Two byte tables of actionCount entries each are followed by actionCount + 1 start
		// shorts.
		animation.byteTableS = new byte[animation.actionCount];
		unicodeStream.readFully(animation.byteTableS);
		animation.byteTableT = new byte[animation.actionCount];
		unicodeStream.readFully(animation.byteTableT);
		animation.actionStarts = new short[1 + animation.actionCount];
		int i3 = 0;
		do {
			if (i3 >= animation.actionStarts.length)
				break;
			animation.actionStarts[i3] = unicodeStream.readShort();
			i3++;
		} while (true);
		animation.shortValueV = unicodeStream.readShort();
		// Each record occupies three ints: an int, a sign-extended byte and a short, which is 7
		// stream bytes per record.
		animation.frameTable = new int[3 * animation.shortValueV];
		int j3 = 0;
		do {
			if (j3 >= animation.frameTable.length)
				break;
			animation.frameTable[j3] = unicodeStream.readInt();
			animation.frameTable[j3 + 1] = unicodeStream.readByte();
			animation.frameTable[j3 + 2] = unicodeStream.readShort();
			j3 += 3;
		} while (true);
		animation.shortValueX = unicodeStream.readShort();
		animation.shortValueY = unicodeStream.readShort();
		// Both counts are read before either table; each table holds four shorts per entry, so 2
		// and 3 give 8 and 12 shorts.
		animation.shortTableZ = new short[animation.shortValueX << 2];
		animation.shortTableA = new short[animation.shortValueY << 2];
		int k3 = 0;
		do {
			if (k3 >= animation.shortTableZ.length)
				break;
			animation.shortTableZ[k3] = unicodeStream.readShort();
			k3++;
		} while (true);
		int l3 = 0;
		do {
			if (l3 >= animation.shortTableA.length)
				break;
			animation.shortTableA[l3] = unicodeStream.readShort();
			l3++;
		} while (true);
		animation.shortValueB = unicodeStream.readShort();
		animation.byteTableC = new byte[5 * animation.shortValueB];
		unicodeStream.readFully(animation.byteTableC);
		// Runs only after every section is read; a stream that ends early throws EOFException
		// first, and the Animation is left partly filled.
		animation.onLoaded();
	}

}
