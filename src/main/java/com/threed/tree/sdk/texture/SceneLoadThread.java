/*
 * Background thread started by SceneManager.loadAsync. It pops the stack from the topmost scene
 * that shares the bottom scene's id, then shows the requested scene.
 */
package com.threed.tree.sdk.texture;

final class SceneLoadThread extends Thread {
	final int sceneId;
	final int sceneTag;
	final Object[] args;
	
	SceneLoadThread(int sceneId, int sceneTag, Object[] args) {
		super();
		this.sceneId = sceneId;
		this.sceneTag = sceneTag;
		this.args = args;
	}

	@Override
	public final void run() {
		if(SceneManager.count>0)
			SceneManager.removeSceneById(
					SceneManager.stack[0].nodeId);
		SceneManager.showScene(sceneId, sceneTag, args);
	}
}
