package com.threed.tree.sdk.ui;

import com.threed.tree.sdk.SdkGlobals;

import java.util.ArrayList;

/**
 * Stack of scissor rectangles in display pixels. Setting the GL scissor is plain (no GPU here).
 */
public class ClipStack {

	static final ArrayList<Rect> stack = new ArrayList<Rect>();

	/**
	 * Transforms area by the batch transform and the camera into display pixels.
	 */
	public static void calculateClip(Projector cam, float[] batchTransform, Rect area, Rect out) {
		Vec3 p = new Vec3().set(area.x, area.y, 0).transform(batchTransform).transform(cam.combined);
		float x1 = (p.x + 1) / 2 * SdkGlobals.displayWidth;
		float y1 = (p.y + 1) / 2 * SdkGlobals.displayHeight;
		p.set(area.x + area.width, area.y + area.height, 0).transform(batchTransform).transform(cam.combined);
		float x2 = (p.x + 1) / 2 * SdkGlobals.displayWidth;
		float y2 = (p.y + 1) / 2 * SdkGlobals.displayHeight;
		out.x = Math.round(Math.min(x1, x2));
		out.y = Math.round(Math.min(y1, y2));
		out.width = Math.round(Math.abs(x2 - x1));
		out.height = Math.round(Math.abs(y2 - y1));
	}

	/**
	 * Intersects clip with the current top and pushes it. Returns false, pushing nothing, when the
	 * result is empty.
	 */
	public static boolean pushClip(Rect clip) {
		if (!stack.isEmpty()) {
			Rect top = stack.get(stack.size() - 1);
			float x2 = Math.min(top.x + top.width, clip.x + clip.width);
			float y2 = Math.min(top.y + top.height, clip.y + clip.height);
			clip.x = Math.max(top.x, clip.x);
			clip.y = Math.max(top.y, clip.y);
			clip.width = x2 - clip.x;
			clip.height = y2 - clip.y;
		}
		if (clip.width < 1 || clip.height < 1)
			return false;
		stack.add(clip);
		return true;
	}

	public static Rect popClip() {
		return stack.remove(stack.size() - 1);
	}
}
