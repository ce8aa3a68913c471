package com.threed.tree.sdk.runtime;

import com.threed.engine.al;
import com.threed.engine.au;
import com.threed.engine.aw;
import com.threed.engine.ax;
import com.threed.engine.az;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.util.Clock;

import java.io.IOException;

public final class Particle extends al {
	private aw velocity = new aw((byte) 0);
	private aw position = null;
	private String textureName = "";
	private long createdAt = 0;
	private long expiresAt = -1;
	/**
	 * 10E15f is 1e16.
	 */
	private float maxDistance = 10E15f;
	private int age = 0;
	// currently unused
	private int spriteIndex = 0;
	private boolean hidden = false;
	private boolean started = false;
	private static al particleTemplate = null;
	private final static aw particleQuadTemplate;

	static {
		particleQuadTemplate = new aw();
		particleTemplate = new al(1);

		// Three corner points spanning -1..1 in x and y, at z 0.
		particleTemplate.a(new aw(-1f, -1f, 0), new aw(1f, -1f, 0), new aw(1f, 1, 0));

		particleTemplate.c((float) Math.PI / 4);
		particleTemplate.B();

		try {
			// The "particle" texture must be registered before the b("particle") call below. An
			// IOException is only printed.
			az.a().a("particle", new ax(AssetLoader.openStream("particle.jpg", (byte) (7), new byte[0])));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		particleTemplate.b("particle");

		particleTemplate.x().a();
		particleTemplate.C().c();
		particleTemplate.i();
	}

	/** Constructs a new particle with the particle texture. */
	public Particle() {
		// Every particle is built from the shared template.
		super(particleTemplate);

		position = new aw(particleQuadTemplate);
		// A random value in [0, 6).
		this.c((float)Math.random() * 6);
		this.B();
		this.x().a();
		s();
		a(true);
		b(false);
		b(10);
		a(au.b);
		m();
		u();
		createdAt = Clock.nowMillis();
		this.y().a();
		age = 0;
		this.e(0.8f);
		// Matches the template's texture, so a later b("particle") does nothing.
		textureName = "particle";
	}

	@Override
	public final void b(String textureName) {
		// An unchanged name skips the reload.
		if (this.textureName.equals(textureName)) {
			return;
		}

		super.b(textureName);
		this.textureName = textureName;
	}
}
