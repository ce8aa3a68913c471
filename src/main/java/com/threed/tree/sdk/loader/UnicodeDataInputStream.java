/*
 * Reads strings stored as a signed short byte length followed by that many bytes decoded with the
 * "unicode" charset.
 */
package com.threed.tree.sdk.loader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInputStream that provides support for reading strings in unicode.
 * 
 */
public final class UnicodeDataInputStream extends DataInputStream {

		public UnicodeDataInputStream(InputStream in) {
		super(in);
	}

	public final String readUnicodeString() throws IOException {
		// The length counts bytes, not characters; zero yields an empty string, and a negative
		// value makes the allocation throw NegativeArraySizeException.
		short stringLength = readShort();
		byte bytes[] = new byte[stringLength];
		readFully(bytes);
		return new String(bytes, "unicode");
	}

}
