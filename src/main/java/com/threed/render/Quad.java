/*
 * Keeps four corner vectors set by setCorners; applyCorners stores those same references into the
 * first four entries of the controlled vertex array, so setCorners must be called first.
 */
package com.threed.render;

import com.threed.engine.Vector3;
import com.threed.engine.VertexController;

final class Quad extends VertexController {
	private Vector3[] corners = new Vector3[4];

	public final void setCorners(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 v3) {
		corners[0] = v0;
		corners[1] = v1;
		corners[2] = v2;
		corners[3] = v3;
	}

	@Override
	public final void applyCorners() {
		Vector3[] vs = getVertices();
		for (int i = 0; i < 4; i++) {
			vs[i] = corners[i];
		}
	}
}
