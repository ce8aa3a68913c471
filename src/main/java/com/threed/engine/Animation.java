package com.threed.engine;

import java.io.Serializable;

/**
 * Key-frame animation: meshes of the same vertex count, played as one sequence.
 */
public final class Animation implements Serializable
{
	int frameCount;
	Mesh[] frames;
	boolean active = true;

	/**
	 * Sets the target's vertices to position index (0..1) of the frames, interpolating between
	 * the two nearest frames. There is one sequence holding all frames.
	 */
	final void animate(Object3D target, int sequence, float index)
	{
		if (frameCount == 0)
		{
			return;
		}
		float pos = Math.max(0f, Math.min(1f, index)) * (frameCount - 1);
		int a = (int) pos;
		int b = Math.min(a + 1, frameCount - 1);
		float t = pos - a;
		Mesh m = target.mesh;
		Mesh fa = frames[a];
		Mesh fb = frames[b];
		for (int i = 0; i < m.vertexCount; i++)
		{
			m.xOrg[i] = fa.xOrg[i] + (fb.xOrg[i] - fa.xOrg[i]) * t;
			m.yOrg[i] = fa.yOrg[i] + (fb.yOrg[i] - fa.yOrg[i]) * t;
			m.zOrg[i] = fa.zOrg[i] + (fb.zOrg[i] - fa.zOrg[i]) * t;
		}
	}
}
