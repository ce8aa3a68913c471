/*
 * Entry visitor that adds one high-score row to the container on each call. The row is made of
 * copies of the rank, score and name template nodes, each offset from its template by (rank - 1)
 * template heights, then filled with the rank, the score and the name.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.util.EntryVisitor;
import com.threed.tree.sdk.texture.Node;

final class ScoreRowUpdater implements EntryVisitor {
	final Node scoreTemplate;
	final Node nameTemplate;
	final Node rankTemplate;
	final Node container;
	final GameScreen screen;
	
	ScoreRowUpdater(GameScreen screen, Node container, Node rank, Node score, Node nick) {
		this.screen = screen;
		this.container = container;
		rankTemplate = rank;
		scoreTemplate = score;
		nameTemplate = nick;
	}
	
	@Override
	public final void visit(int rank, int score, String name) {
		Node sprite = new Node(container);
		sprite.copyFrom(rankTemplate);
		// Rank 1 sits at the template's own y; rank 3 with a 40-unit template sits at the
		// template's y plus 80.
		sprite.setPosition(rankTemplate.x, rankTemplate.y + (rank - 1) * rankTemplate.height);
		Node n = new Node(container);
		n.copyFrom(scoreTemplate);
		n.setPosition(scoreTemplate.x, scoreTemplate.y + (rank - 1) * scoreTemplate.height);
		Node m = new Node(container);
		m.copyFrom(nameTemplate);
		m.setPosition(nameTemplate.x, nameTemplate.y + (rank - 1) * nameTemplate.height);
		container.addChild(sprite);
		container.addChild(n);
		container.addChild(m);
		
		sprite.sendMessage((byte) 1, new Object[]{rank});
		n.sendMessage((byte) 1, new Object[]{score});
		// A null name is shown as Player.
		m.sendMessage((byte) 1, new Object[]{(name == null) ? ("Player") : name});
	}
}
