/*
 * Base class for script controllers. onAction maps built-in action codes from scene nodes to
 * scene, activity and SDK calls, and passes any other code to onUnknownAction. Each action first
 * stores the node and its scene in static fields and then calls onEnter, so subclass hooks can
 * read them. Constructing a handler registers a switch event and an exit event that carry it, and
 * start binds the engine and runs onInit once per instance.
 */
package com.threed.tree.sdk.texture;

import com.hlsdk.HualeFacade;
import com.hlsdk.utils.CommonUtil;
import com.hlsdk.utils.PluginUtils;
import com.threed.engine.GraphicsContext;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.ThreeDActivity;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.util.JsonUtils;

/**
 * 所有的3d改造sdk的脚本控制器，都需要继承这个类。
 * 
 * 在脚本触发相应的Action时，系统会调用子类实现的相应的回调函数
 * 
 */
public abstract class ScriptActionHandler implements ActionHandler {

	
	public ScriptActionHandler() {
		EventBus.register(new SwitchTask(this));
		EventBus.register(new ExitTask(this));
	}

	/**
	 * 当前场景
	 */
	protected static Scene currentScene;

	/**
	 * 触发当前动作的节点
	 */
	protected static Node currentNode;

	/**
	 * 引擎对象
	 */
	protected static GraphicsContext engine;

	protected boolean initialized;

	/**
	 * 得到节点样式
	 */
	public abstract Node newEntity(Node node, int styleIndex);

	/**
	 * 每次执行动作前调用
	 */
	protected abstract void onEnter();

	/**
	 * 处理非内置的动作类型
	 * 
	 * @param type
	 *            动作类型
	 */
	protected abstract boolean onUnknownAction(byte type);

	/**
	 * 对节点进行设置
	 */
	public abstract void onSetup(Node n, Object... values);

	/**
	 * 用于描述一些脚本默认执行的动作<br/>
	 * 0时，表示没有事件<br/>
	 * 1,显示场景；2,关闭指定场景；3,关闭当前场景<br/>
	 * 5,退出游戏；6,返回；7,异步加载场景<br/>
	 * 其他类型交给onUnknownAction处理<br/>
	 * 
	 * 这些动作类型实际上就是通过按键触发一些自定义事件
	 */
	@Override
	public final boolean onAction(Node node, byte actionType, int... values) {
		// These statics are shared by all handlers and are overwritten on every action.
		currentNode = node;
		currentScene = ((Scene) node.scene);
		onEnter();
		boolean done = false;
		switch (actionType) {
		case 0:
			JsonUtils.logInfo("code null is executed, good");
			done = true;
			break;
		case 1:// show a scene
			// values[0] is the scene tag and the optional values[1] is its type; without a type
			// the scene is built bare with -128.
			SceneManager.showScene(
					values.length > 1 ? values[1] : -128, values[0]);
			done = true;
			break;
		case 2:// 关闭指定场景
			SceneManager.removeSceneById(values[0]);
			done = true;
			break;
		case 3:// 关闭自己
			// Closing by the current scene's id also pops any scenes above it.
			SceneManager.removeSceneById(currentScene.nodeId);
			done = true;
			break;
		case 4:// 不做任何处理
			done = true;
			break;
		case 5:
			ThreeDActivity.instance.finish();
			done = true;
			break;
		case 6:
			goBack();
			done = true;
			break;
		case 7:
			SceneManager.loadAsync(values.length > 1 ? values[1]
					: -128, values[0]);
			done = true;
			break;
		case 8:
			HualeFacade.Instance().showMoreGame(false);
			done = true;
			break;
		case 9:
			PluginUtils.rate(SdkGlobals.activity);
			SceneManager.removeSceneById(currentScene.nodeId);
			done = true;
			break;
		case 10:
			onEvent(currentScene, values[0]);
			done = true;
			break;
		case 11:
			HualeFacade.Instance().showFreeCoin();
			done = true;
			break;
		case 12:
			CommonUtil.GoToUrl(SdkGlobals.kickValue);
			SceneManager.removeSceneById(currentScene.nodeId);
			done = true;
			break;
		}
		// Only codes outside 0 to 12 reach onUnknownAction. Its result is ignored, and onAction
		// returns true in every case.
		if (!done)
			onUnknownAction(actionType);
		return true;
	}

	public void goBack() {
		// Shows the scene tagged 3. If that scene is already on the stack, the stack returns to
		// it; otherwise a bare one is built.
		SceneManager.showScene(-128, 3);
	}

	/**
	 * 执行用户自定义的事件
	 * 
	 * @param n
	 *            当前场景
	 * @param id
	 *            事件id
	 */
	public abstract void onEvent(Node n, int id);

	/**
	 * 初始化游戏时执行的事件
	 */
	public abstract void onInit();

	public abstract void onCreated(Node node);

	public final void start() {
		engine = SdkGlobals.gameEngine;
		// onInit runs once per instance, while engine is refreshed on every start.
		if (!initialized) {
			onInit();
			initialized = true;
		}
	}
}
