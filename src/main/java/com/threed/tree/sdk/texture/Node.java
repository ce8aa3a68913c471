package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.ui.Bitmap;
import com.threed.tree.sdk.ui.Graphics;
import com.threed.tree.sdk.util.JsonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A node of a UI scene. x, y is the top-left corner relative to the parent, in the 480x854 space
 * with y down; a scene sits at 0, 0, so its children use screen coordinates. A node paints its
 * component, then its children on top.
 */
public class Node {
	public float x, y;
	public int width, height;
	public float offsetX, offsetY;
	public float scaleX = 1f, scaleY = 1f;
	public float factor;
	public int color = 0xffffffff;
	public int eventId;
	public int nodeId;
	public String name;
	public Node scene;
	public Component component;
	public List<Node> children = new CopyOnWriteArrayList<Node>();
	public byte actionType = -1;
	public int[] actionValues;
	boolean visible = true;
	boolean highlighted;
	float rotation;

	public Node(Node parent) {
		scene = parent == null ? null : parent.scene;
	}

	/**
	 * Builds UI scene tag from SdkGlobals.sceneConfig.
	 */
	public static Node create(int tag) {
		return fromTemplate(build(SdkGlobals.sceneConfig.optJSONObject(String.valueOf(tag))), tag);
	}

	/**
	 * Builds template type from the "templates" object of SdkGlobals.sceneConfig.
	 */
	public static Node loadTemplate(Object ref, int type) {
		return build(SdkGlobals.sceneConfig.optJSONObject("templates").optJSONObject(
				String.valueOf(type)));
	}

	/**
	 * Gives the built scene its tag and hands it to the game's handler.
	 */
	public static Node fromTemplate(Node tpl, int tag) {
		tpl.nodeId = tag;
		SdkGlobals.scene.onCreated(tpl);
		return tpl;
	}

	private static Node build(JSONObject o) {
		return read(o, "progress".equals(o.optString("kind")) ? new ProgressBar(null) : new Scene(null));
	}

	private static Node read(JSONObject o, Node node) {
		node.nodeId = o.optInt("id");
		node.name = o.optString("name", null);
		node.x = o.optInt("x");
		node.y = o.optInt("y");
		node.width = o.optInt("w");
		node.height = o.optInt("h");
		node.offsetX = o.optInt("ox");
		node.offsetY = o.optInt("oy");
		node.scaleX = (float) o.optDouble("sx", 1);
		node.scaleY = (float) o.optDouble("sy", 1);
		node.color = o.optInt("color", 0xffffffff);
		node.visible = o.optBoolean("visible", true);
		node.eventId = o.optInt("event");
		JSONArray action = o.optJSONArray("action");
		if (action != null) {
			node.actionType = (byte) action.optInt(0);
			node.actionValues = new int[action.length() - 1];
			for (int i = 0; i < node.actionValues.length; i++) {
				node.actionValues[i] = action.optInt(i + 1);
			}
		}
		JSONObject comp = o.optJSONObject("comp");
		if (comp != null) {
			node.component = comp.has("text") ? new TextTexture(comp.optString("text"))
					: comp.has("anim") ? new AnimationTexture(comp.optString("anim"), comp.optInt("action"))
							: new BitmapTexture();
			node.component.setParent(node);
			if (comp.has("bitmap")) {
				// Loaded by the texture preload that SceneManager starts after building the scene.
				AssetLoader.queueTextures(comp.optString("bitmap"));
				node.component.onEvent((byte) 1, new Bitmap(comp.optString("bitmap")));
			}
		}
		JSONArray list = o.optJSONArray("children");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject c = list.optJSONObject(i);
			String kind = c.optString("kind");
			Node child = kind.equals("fade") ? new FadeButton(node) : kind.equals("pulse") ? new PulseButton(node)
					: kind.equals("progress") ? new ProgressBar(node) : SdkGlobals.scene.newEntity(node, c.optInt("style"));
			node.children.add(read(c, child));
		}
		node.init();
		return node;
	}

	/**
	 * Called once after the node and its children are built from data.
	 */
	protected void init() {
	}

	/**
	 * Searches all descendants, depth first. Returns null when absent.
	 */
	public Node findChild(int id) {
		for (Node child : children) {
			Node found = child.nodeId == id ? child : child.findChild(id);
			if (found != null)
				return found;
		}
		return null;
	}

	public Node findChild(String name) {
		for (Node child : children) {
			Node found = name.equals(child.name) ? child : child.findChild(name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Forwards the message to the component (1 text or value, 2 action, 3 mode, 6 action and mode).
	 */
	public void sendMessage(byte type, Object... args) {
		component.onEvent(type, args);
	}

	public void addChild(Node child) {
		if (!children.contains(child))
			children.add(child);
	}

	public void removeChild(int id) {
		children.remove(findChild(id));
	}

	/**
	 * Takes the geometry and look of src and a copy of its component.
	 */
	public void copyFrom(Node src) {
		x = src.x;
		y = src.y;
		width = src.width;
		height = src.height;
		offsetX = src.offsetX;
		offsetY = src.offsetY;
		scaleX = src.scaleX;
		scaleY = src.scaleY;
		factor = src.factor;
		color = src.color;
		rotation = src.rotation;
		visible = src.visible;
		eventId = src.eventId;
		if (src.component != null) {
			component = src.component instanceof TextTexture ? new TextTexture(null)
					: src.component instanceof AnimationTexture ? new AnimationTexture(null, 0) : new BitmapTexture();
			component.setParent(this);
			component.copyFrom(src.component);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isDone() {
		return !visible;
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Sets the pivot of scale and rotation inside the box.
	 */
	public void moveTo(int ox, int oy) {
		offsetX = ox;
		offsetY = oy;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Drops the highlight tint.
	 */
	public void resetState() {
		color = 0xffffffff;
	}

	/**
	 * Repeats the node's action while it is held (PulseButton).
	 */
	public void pulse() {
		if (actionType >= 0)
			SdkGlobals.scene.onAction(this, actionType, actionValues);
	}

	public void paint(Graphics g, float x, float y) {
		if (!visible)
			return;
		if (component != null)
			component.paintBackground(g, x, y);
		for (Node child : children) {
			child.paint(g, x + child.x, y + child.y);
		}
	}

	/**
	 * The top-most visible node with an action whose box holds (px, py); ox, oy is this node's
	 * top-left in the 480x854 space.
	 */
	Node hit(float px, float py, float ox, float oy) {
		if (!visible)
			return null;
		for (int i = children.size() - 1; i >= 0; i--) {
			Node child = children.get(i);
			Node found = child.hit(px, py, ox + child.x, oy + child.y);
			if (found != null)
				return found;
		}
		return actionType >= 0 && JsonUtils.isInsideBox(px, py, ox, ox + width, oy, oy + height) ? this : null;
	}

	/**
	 * Calls each component's release hook.
	 */
	void release() {
		if (component != null)
			component.release();
		for (Node child : children) {
			child.release();
		}
	}
}
