/*
 * Scene callback that, on every draw, applies the scene's transform to the graphics context and
 * then dispatches the node's speedFactor; onReady dispatches it once, with no draw.
 */
package com.threed.tree.app.level;

import com.threed.engine.GraphicsContext;
import com.threed.tree.sdk.scene.Scene;
import com.threed.tree.sdk.scene.SceneCallback;

final class LevelListener implements SceneCallback {

   @Override
   public final void onDraw(GraphicsContext graphix, Scene engine) {
      engine.applyTransform(graphix);
      engine.dispatch(engine.node.speedFactor);
   }

   @Override
   public final void onReady(Scene scene) {
      scene.dispatch(scene.node.speedFactor);
   }
}
