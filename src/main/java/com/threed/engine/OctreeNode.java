/*
 * Serializable node whose private id is read through getId.
 */
package com.threed.engine;

import java.io.Serializable;

final class OctreeNode implements Serializable
{
	private int id;

	final int getId()
	{
		return id;
	}
}
