/*
 * Keeps int and float values in memory offset by random salts, and stores them in the ".salt" file
 * without those salts. load reads the file and adds the salts, and save subtracts them again, so a
 * value's in-memory form differs between runs. Code that puts values into the maps directly must
 * store salted Integer and Double objects.
 */
package com.threed.tree.sdk.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Poor man's anti cheat/hack system.
 */
public final class SaltStore {
	/**
	 * In memory each value carries the salt; the file holds values without it. Floats are salted
	 * as doubles, which keep their fraction.
	 */
	static HashMap intValues, floatValues;
	/**
	 * The salts are drawn once when the class loads and are never written to the file.
	 */
	static final int intSalt = RandomMath.randomInt(15382, 8242910);
	static final float floatSalt = RandomMath.randomFloat(15382f,
			8.24291E06f);

	/**
	 * Loads values into memory and applies the salt.
	 */
	public static void load(final Context c) {
		try {
			ObjectInputStream o = new ObjectInputStream(c.openFileInput(".salt"));
			intValues = (HashMap) o.readObject();
			// Putting back keys that already exist changes no structure, so updating values while
			// iterating keySet is allowed.
			for (Object k : intValues.keySet()) {
				intValues.put((String) k,
						((Integer) intValues.get((String) k) + intSalt));
			}
			floatValues = (HashMap) o.readObject();
			for (Object k : floatValues.keySet()) {
				floatValues.put((String) k,
						((Float) floatValues.get((String) k) + (double) floatSalt));
			}
			o.close();
		} catch (Exception e) {
			intValues = new HashMap();
			floatValues = new HashMap();
		}
	}

	public static void save(Context c) {
		try {
			FileOutputStream f = c.openFileOutput(".salt",
					android.content.Context.MODE_PRIVATE);
			ObjectOutputStream o = new ObjectOutputStream(f);
			final HashMap m = new HashMap();
			// Integer overflow wraps the same way both times, so with a stored 100 and a salt of
			// 20000, memory holds 20100 and save writes 100.
			for (Object k : intValues.keySet()) {
				m.put((String) k, ((Integer) intValues.get((String) k))
						.intValue()
						- intSalt);
			}
			o.writeObject(m);
			final HashMap fh = new HashMap();
			for (Object k : floatValues.keySet()) {
				// Each value must be a Double, or the cast throws and the catch prints it, leaving
				// the save incomplete.
				fh.put((String) k, (float) (((Double) floatValues.get((String) k))
						.doubleValue()
						- floatSalt));
			}
			o.writeObject(fh);
			o.flush();
			o.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
