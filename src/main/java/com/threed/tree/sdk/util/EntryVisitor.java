package com.threed.tree.sdk.util;

/**
 * Leaderboard.forEachEntry calls this once per slot, with a 1-based place, a score and a name.
 */
public interface EntryVisitor {
	void visit(int place, int score, String name);
}
