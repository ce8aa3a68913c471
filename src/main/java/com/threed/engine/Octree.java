package com.threed.engine;

import java.io.Serializable;

/**
 * Spatial subdivision of an object, used only for culling. Without a frustum test every node
 * counts as visible.
 */
public final class Octree implements Serializable
{
	boolean enabled = true;
	private OctreeNode[] nodes = new OctreeNode[0];

	final int getVisibleNodes(Matrix4 objToCam, float fovX, float fovY)
	{
		return nodes.length;
	}

	final OctreeNode[] getVisibleList()
	{
		return nodes;
	}
}
