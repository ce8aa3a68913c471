/*
 * Keeps the top six scores in descending order, with their names.
 */
package com.threed.tree.sdk.util;

import java.io.Serializable;

public final class Leaderboard implements Serializable{
	int[] scores = new int[6];
	String[] names = new String[6];

	public final void insert(final int s, final String n) {
		for (int i = 0; i < scores.length; i++) {
			// Equal scores go after existing ones, and the last entry falls off; since empty slots
			// score 0, only positive scores fill them.
			if (scores[i] < s) {
				for (int x = scores.length - 1; x > i; x--) {
					scores[x] = scores[x - 1];
					names[x] = names[x - 1];
				}
				scores[i] = s;
				names[i] = n;
				break;
			}
		}
	}

	public final void forEachEntry(final EntryVisitor v) {
		for (int i = 0, x = scores.length; i < x; i++) {
			v.visit(i + 1, scores[i], names[i]);
		}
	}
}
