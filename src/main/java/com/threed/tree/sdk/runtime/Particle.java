/*
 * Builds particles as Object3D copies of one shared template. The static block registers the
 * particle.jpg texture once. It then makes the template: one textured triangle turned PI/4 about Z
 * and baked with rotateMesh, then compacted and built. Each constructor copies the template, gives
 * its mesh a random Z turn, and sets it unlit, frozen, unculled, white and at scale 0.8.
 * setTexture skips calls that repeat the current name.
 */
package com.threed.tree.sdk.runtime;

import com.threed.engine.Object3D;
import com.threed.engine.RGBColor;
import com.threed.engine.Texture;
import com.threed.engine.TextureManager;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.util.Clock;

import java.io.IOException;

public final class Particle extends Object3D {
	private Vector3 velocity = new Vector3((byte) 0);
	private Vector3 position = null;
	private String textureName = "";
	private long createdAt = 0;
	private long expiresAt = -1;
	private float maxDistance = 10E15f;
	private int age = 0;
	// currently unused
	private int spriteIndex = 0;
	private boolean hidden = false;
	private boolean started = false;
	private static Object3D particleTemplate = null;
	private final static Vector3 particleQuadTemplate;

	static {
		particleQuadTemplate = new Vector3();
		particleTemplate = new Object3D(1);

		particleTemplate.addVertexTriangle(new Vector3(-1f, -1f, 0), new Vector3(1f, -1f, 0), new Vector3(1f, 1, 0));

		particleTemplate.rotateZ((float) Math.PI / 4);
		particleTemplate.rotateMesh();

		try {
			// The "particle" texture must be registered before the setTexture("particle") call below. An
			// IOException is only printed.
			TextureManager.getInstance().addTexture("particle", new Texture(AssetLoader.openStream("particle.jpg", (byte) (7), new byte[0])));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		particleTemplate.setTexture("particle");

		particleTemplate.getRotationMatrix().setIdentity();
		particleTemplate.getMesh().compact();
		particleTemplate.build();
	}

	/** Constructs a new particle with the particle texture. */
	public Particle() {
		super(particleTemplate);

		position = new Vector3(particleQuadTemplate);
		// Math.random() * 6 gives a turn in [0, 6) radians, a little under one full turn of about
		// 6.283.
		this.rotateZ((float)Math.random() * 6);
		this.rotateMesh();
		this.getRotationMatrix().setIdentity();
		setLocalScale();
		setVisible(true);
		setCulling(false);
		setObjectIndex(10);
		setColor(RGBColor.WHITE);
		disableLighting();
		freeze();
		createdAt = Clock.nowMillis();
		this.getTranslationMatrix().setIdentity();
		age = 0;
		this.setScale(0.8f);
		// Matches the template's texture, so a later setTexture("particle") does nothing.
		textureName = "particle";
	}

	@Override
	public final void setTexture(String textureName) {
		// The cached name changes only after super.setTexture returns, so a call that throws
		// leaves the old name in place.
		if (this.textureName.equals(textureName)) {
			return;
		}

		super.setTexture(textureName);
		this.textureName = textureName;
	}
}
