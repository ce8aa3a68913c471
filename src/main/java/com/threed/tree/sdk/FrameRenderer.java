package com.threed.tree.sdk;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.ui.Graphics;
import com.threed.tree.sdk.ui.ShapeRenderer;
import com.threed.tree.sdk.ui.UiOverlay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's Renderer: sets up the engine, the UI and the script scene on the first surface, then
 * each frame steers, renders the 3D world and paints the scene stack.
 */
final class FrameRenderer implements Renderer {

   /**
    * The accelerometer's x reading (m/s^2), passed to SceneController.update as the steering force.
    */
   volatile float tilt;

   private Graphics graphics;

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      SdkGlobals.gl = gl;
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      SdkGlobals.displayWidth = width;
      SdkGlobals.displayHeight = height;
      // the UI is laid out for 480x854
      SdkGlobals.scaleX = width / 480f;
      SdkGlobals.scaleY = height / 854f;
      SdkGlobals.gameRenderer = new Camera2(width, height);
      // Only the first surface of this view starts the engine and the scene.
      if (this.graphics == null) {
         this.graphics = new Graphics();
         SdkGlobals.shapeRenderer = new ShapeRenderer();
         SceneController.overlay = new UiOverlay();
         SdkGlobals.gameEngine = new GraphicsContext();
         // The scene's onInit sets the node factory, which the object preload of any scene needs.
         SdkGlobals.scene.start();
         SceneManager.init();
      }
   }

   @Override
   public void onDrawFrame(GL10 gl) {
      SceneController.update(this.tilt);
      SceneController.render(SdkGlobals.gameEngine, SdkGlobals.gameRenderer);
      SdkGlobals.gameEngine.renderScene(SdkGlobals.gameRenderer);
      SdkGlobals.gameEngine.draw(SdkGlobals.gameRenderer);
      SceneManager.render(this.graphics);
   }
}
