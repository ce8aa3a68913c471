/*
 * Serializable holder of the changed and animated flags, with no logic.
 */
package com.threed.engine;

import java.io.Serializable;

final class MeshModifier implements Serializable
{
	boolean changed;
	boolean animated;
}
