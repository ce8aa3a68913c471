/*
 * Keeps a static stack of scenes, with count as the live depth. pushScene adds a scene by tag or
 * returns to one already there, popTo destroys the scenes above a given depth, and render draws
 * the visible scenes from bottom to top. While loading is true, render draws only the loading
 * scene; loadAsync sets the flag and LoadCompleteTask clears it. popTo and stack rendering both
 * synchronize on lock, so the scenes are not drawn while they are being destroyed.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.ui.Graphics;

/**
 * 3D游戏的场景管理器
 */
public final class SceneManager {
	
	/**
	 * 场景堆栈
	 */
	static Scene[] stack;

	/**
	 * 场景堆栈深度
	 */
	static byte count;

	/**
	 * 当前场景
	 */
	private static Scene current;

	public static boolean loading = false;

	/**
	 * A boxed Boolean used as the monitor for popTo and render.
	 */
	static final Boolean lock = true;

	public static boolean enabled = true;

	static {
		// currentScene returns this hidden scene when the stack is empty, so callers always get a
		// scene.
		emptyScene = new Scene(null);
		SceneManager.emptyScene.setVisible(false);
		stack = new Scene[5];
	}

	/**
	 * 空场景，用于优化没有场景的性能.
	 */
	static Scene emptyScene;

	private static Scene createScene(int type, int tag) {
		Scene newScene;
		// Type -128 builds a bare node for the tag; any other type builds one from that type's
		// template.
		if (type == -128) {
			newScene = (Scene) Node.create(tag);
		} else {
			newScene = (Scene) Node.fromTemplate(Node.loadTemplate(null, type), tag);
		}
		EventBus.dispatch(null, 11);
		// 宽或高比屏幕小60以上时为true
		newScene.setPopup(newScene.width + 60 < 480 
				|| newScene.height + 60 < 854);
		AssetLoader.startTexturePreload();
		return newScene;
	}

	/**
	 * 显示指定场景
	 * 
	 */
	public static Scene showScene(int type, int tag, Object... args) {
		return pushScene(type, tag, args);
	}

	/**
	 * 创建初始场景并注册加载完成事件
	 */
	public static void init() {
		if (enabled) {
			current = createScene(-127, 1);
			EventBus.register(new LoadCompleteTask());
		}
	}

	/**
	 * The search runs from the top, so with duplicate tags the topmost match and everything above
	 * it are removed. An unknown tag does nothing.
	 */
	public static void removeSceneById(int tag) {
		for (byte i = (byte) (count - 1); i >=0; i--) {
			if (stack[i].nodeId == tag) {
				popTo(i);
				break;
			}
		}
	}

	public static void render(Graphics g) {
		g.begin();
		// While a scene loads on another thread, only the loading scene is drawn and the stack is
		// left alone.
		if (loading) {
			current.paint(g, current.x, current.y);

		} else {
			synchronized (lock) {
				Scene[] stacks = SceneManager.stack;
				for (byte i = 0; i < count; i++) {
					if (stacks[i] != null && stacks[i].isVisible()) {
						stacks[i].paint(g, stacks[i].x, stacks[i].y);
					}
				}
			}
		}
		g.end();
	}

	public static Scene currentScene() {
		return count <= 0 ? emptyScene : stack[count - 1];
	}

	/**
	 * 按标识查找栈中的场景，找不到时返回null
	 */
	public static Scene findById(int tag) {
		for (byte i = (byte) (count - 1); i >= 0 ; i--) {
			if (stack[i].nodeId == tag) {
				return stack[i];
			}
		}
		return null;
	}

	/**
	 * 在新线程中关闭已有场景后显示指定场景
	 */
	public static void loadAsync(int type, int tag, Object... args) {
		// loading is set and the loading scene is reset before the thread starts, so render
		// switches to it from the next frame.
		loading = true;
		current.reset();
		new SceneLoadThread(type, tag, args).start();
	}

	/**
	 * tag 是新弹出场景的标识，同一个标识的场景，如果以前就已经存在，则回退到原来的场景并返回它
	 * 
	 * @param type
	 * @param tag
	 * @return return
	 */
	private static Scene pushScene(int type, int tag,
			Object... args) {
		byte i;
		// i ends at -1 when no scene has the tag, because the loop steps past index 0.
		for (i = (byte) (count - 1); i >= 0 ; i--) {
			if (stack[i].nodeId == tag) {
				break;
			}
		}
		Scene scene;
		if (i != -1) {
			scene = stack[i];
			// An existing scene is kept and only the scenes above it are popped; popTo then
			// resumes it and resets it.
			popTo(i + 1);
		} else {// don't find scene which tag == tag
			scene = createScene(type, tag);
			// adjust sm count
			if (count > 0) {
				Scene topScene = stack[count - 1];
				// The top scene stays active only when the new scene is a popup and the top scene
				// is not one. It is paused either way.
				if (!scene.popup || topScene.popup) {
					topScene.setActive(false);
				}
				topScene.onPause();// hide top scene
			}
			// A full stack grows by two slots, for example from five to seven.
			if (stack.length == count) {
				Scene[] newStack = new Scene[count + 2];// apply new arrays
				System.arraycopy(stack, 0, newStack, 0, count);
				stack = newStack;
			}
			stack[count++] = scene;
			scene.onResume();
		}
		if (args.length > 0) {
			scene.setArgs(args);
		}
		return scene;
	}

	/**
	 * 回退到第scene层，弹出其上的所有场景
	 * 
	 * @param scene
	 */
	private static void popTo(int scene) {
		// A depth at or above count is ignored. With count 4, popTo(2) destroys indices 3 and 2,
		// then resumes and resets index 1.
		if (scene < count) {
			synchronized (lock) {
				while (count > scene) {
					Scene scn = stack[--count];
					scn.setActive(false);
					stack[count] = null;// 置空
					scn.destroy();
				}
			}
			// At depth 0 no scene is left to resume.
			if (scene - 1 >= 0) {
				stack[scene - 1].onResume();
				stack[scene - 1].reset();
			}
			AssetLoader.registerCleanup();
		}
	}

	/**
	 * 通知栈顶场景返回，栈中不超过一个场景时返回true
	 * 
	 */
	public static boolean popScene() {
		// The back press goes to the top scene. A true result tells the caller that the stack
		// holds one scene or none.
		if (count - 1 >= 0)
			stack[count - 1].onBack();
		return count > 1 ? false : true;
	}
}
