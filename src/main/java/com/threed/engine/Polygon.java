package com.threed.engine;

/**
 * One render unit of an object, kept in Object3D.polygons.
 */
final class Polygon
{
	int polyIndex;
	private int id;
	private int layer;
	private int nodeId = -1;

	final int getId()
	{
		return id;
	}

	final int getLayer()
	{
		return layer;
	}

	/**
	 * The octree node of this polygon, -1 for none.
	 */
	final int getNodeId()
	{
		return nodeId;
	}

	/**
	 * Re-uploads the changed data to the GPU; there is none here.
	 */
	final void update()
	{
	}
}
