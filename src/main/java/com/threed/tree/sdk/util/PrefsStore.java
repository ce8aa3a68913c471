/*
 * Holds typed key/value maps in static fields and persists them with object serialization. init
 * must run before any put or get, because it sets the activity and loads or creates the maps.
 * writeToFile and readFromFile use the same order: two ints, then nine maps. After loading, the
 * file name becomes "db." plus the stored fileIndex, which later writes use.
 */
package com.threed.tree.sdk.util;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * KISS style key/value store persisted with object serialization.
 */
public final class PrefsStore {
	public static int launchCount = 0;
	public static int fileIndex = 0;
	@SuppressWarnings("rawtypes")
	private static HashMap intValues, floatValues, byteValues, longValues,
			doubleValues, setValues, stringSets, boolValues, objectValues,
			scratch;
	static Activity activity;
	static String fileName;

	public static void save() {
		writeToFile();
	}

	public static void init(Activity a) {
		activity = a;
		// init always reads "db.0" first, and readFromFile then moves the name to the stored
		// index.
		fileName = "db.0";
		readFromFile();
	}

	public static void putInt(String prefsKey, int i) {
		intValues.put(prefsKey, i);
	}

	public static void putObject(String name, Object value) {
		objectValues.put(name, value);
	}

	public static void putBoolean(String name, boolean value) {
		boolValues.put(name, value);
	}

	public static int getInt(String s, int i) {
		return intValues.containsKey(s) ? (Integer) intValues.get(s) : i;
	}

	public static Object getObject(String s, Object i) {
		return objectValues.containsKey(s) ? objectValues.get(s) : i;
	}

	public static void commit() {
		writeToFile();
	}

	public static boolean getBoolean(String s, boolean d) {
		return boolValues.containsKey(s) ? (Boolean) boolValues.get(s) : d;
	}

	public static void writeToFile() {
		try {
			FileOutputStream f = activity.openFileOutput(fileName,
					android.content.Context.MODE_PRIVATE);
			ObjectOutputStream o = new ObjectOutputStream(f);
			// This write order must match the read order in readFromFile field for field, or
			// loading fails.
			o.writeInt(launchCount);
			o.writeInt(fileIndex);
			o.writeObject(objectValues);
			o.writeObject(intValues);
			o.writeObject(byteValues);
			o.writeObject(floatValues);
			o.writeObject(doubleValues);
			o.writeObject(longValues);
			o.writeObject(stringSets);
			o.writeObject(boolValues);
			o.writeObject(setValues);
			o.flush();
			o.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reload() {
		readFromFile();
	}

	@SuppressWarnings("unchecked")
	private static void readFromFile() {
		try {
			FileInputStream f = activity.openFileInput(fileName);
			ObjectInputStream i = new ObjectInputStream(f);
			launchCount = i.readInt();
			fileIndex = i.readInt();
			// The maps are cast without checking their contents; a value of the wrong type fails
			// only when a getter unboxes it.
			objectValues = (HashMap) i.readObject();
			intValues = (HashMap) i.readObject();
			byteValues = (HashMap) i.readObject();
			floatValues = (HashMap) i.readObject();
			doubleValues = (HashMap) i.readObject();
			longValues = (HashMap) i.readObject();
			stringSets = (HashMap) i.readObject();
			boolValues = (HashMap) i.readObject();
			setValues = (HashMap) i.readObject();
			i.close();
		} catch (Exception e) {
			// If opening or reading fails, every map is replaced by an empty one, while
			// launchCount and fileIndex keep any values already read.
			objectValues = new HashMap();
			floatValues = new HashMap();
			intValues = new HashMap();
			longValues = new HashMap();
			doubleValues = new HashMap();
			stringSets = new HashMap();
			byteValues = new HashMap();
			setValues = new HashMap();
			boolValues = new HashMap();
		}
		scratch = new HashMap();
		// With fileIndex 2, later saves go to "db.2".
		fileName = "db." + fileIndex;
	}
}
