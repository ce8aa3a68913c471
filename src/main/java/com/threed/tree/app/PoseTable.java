/*
 * Keeps a static registry of float pose lists keyed by string tags and picks one at random for a
 * stage, row and difficulty. Each instance registers itself on construction twice: under its full
 * tag, grouped by offset, and under the tag without its last character, grouped by that character.
 * lookup tries the exact tag first and falls back to a random sibling group, returning null when
 * neither exists; clearCache empties both maps.
 */
package com.threed.tree.app;

import android.util.SparseArray;

import com.threed.tree.sdk.util.JsonUtils;

import java.util.HashMap;

public final class PoseTable {
    /**
     * Full tag to a SparseArray of tables keyed by offset_.
     */
    static final HashMap sheapHash  = new HashMap();
    /**
     * Tag without its last character to a SparseArray, keyed by that character, of the same offset
     * arrays.
     */
    static final HashMap bContentHash = new HashMap();
    public float[] entries;
    public char tag;
    static StringBuilder sb = new StringBuilder();

    public PoseTable(int offset_, float[] nplist, String tag) {
        // The field is set to 20 whatever tag argument is given.
        this.tag = 20;
        this.entries = nplist;
        SparseArray ofsArray;
        if (sheapHash.containsKey(tag)) {
            ofsArray = (SparseArray) sheapHash.get(tag);
        } else {
            ofsArray = new SparseArray(4);
        }
        // A second table with the same tag and offset replaces the first in that group.
        ofsArray.append(offset_, this);
        sheapHash.put(tag, ofsArray);

        // The tag needs at least one character, since its last one is split off here.
        char suffix = tag.charAt(tag.length() - 1);
        tag = tag.substring(0, tag.length() - 1);
        SparseArray byteArray;
        if (bContentHash.containsKey(tag)) {
            byteArray = (SparseArray) bContentHash.get(tag);
        } else {
            byteArray = new SparseArray();
        }
        // Groups the pose lists by their key without the last character
        byteArray.put(suffix, ofsArray);
        bContentHash.put(tag, byteArray);
    }

    public static PoseTable lookup(byte stage, byte row, byte difficulty) {
        sb.delete(0, sb.length());
        // Digits of the two bytes, then a letter from difficulty: stage 3, row 12, difficulty 1
        // give "312b".
        sb.append(stage).append(row).append((char) (difficulty + 97));
        String lookupTag = sb.toString();
        JsonUtils.logInfo("key is " + lookupTag);
        if (sheapHash.containsKey(lookupTag)) {
            SparseArray ofsArray = (SparseArray) sheapHash.get(lookupTag);
            // Picks uniformly among all tables of the exact tag.
            return (PoseTable) ofsArray.valueAt((int) (Math.random() * ofsArray.size()));
        } else {
            lookupTag = lookupTag.substring(0, lookupTag.length() - 1);
            SparseArray byteArray = (SparseArray) bContentHash.get(lookupTag);
            if (byteArray == null)
                return null;
            // The fallback picks a random difficulty group first, then a random table in it, so
            // each group is equally likely whatever its size.
            SparseArray ofsArray = (SparseArray) byteArray.valueAt((int) (Math.random() * byteArray.size()));
            return (PoseTable) ofsArray.valueAt((int) (Math.random() * ofsArray.size()));
        }
    }

    public static void clearCache() {
        sheapHash.clear();
        bContentHash.clear();
    }
}
