/*
 * Holds a renderer and a fixed array of 100 particle slots, all empty at first, and stores the
 * creation time from Clock as spawnTime.
 */
package com.threed.tree.sdk.runtime;

import com.threed.engine.GraphicsContext;
import com.threed.tree.sdk.util.Clock;

/**
 * A simple particle system
 */
public final class ParticleSystem {
	private Particle[] particles = null;
	private GraphicsContext renderer = null;
	private int spawnTime = 0;
	private int capacity = 100;

	public ParticleSystem(GraphicsContext renderer) {
		this.renderer = renderer;
		particles = new Particle[capacity];
		this.spawnTime = Clock.nowMillis();
	}
}
