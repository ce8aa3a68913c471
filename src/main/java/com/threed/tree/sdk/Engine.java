package com.threed.tree.sdk;

import com.threed.engine.Vector3;

/**
 * The view offset of the running game: the position of the game world's camera.
 */
public final class Engine {

   public static Engine getInstance() {
      return Engine.instance;
   }

   /**
    * A copy; changes take effect through setOffset.
    */
   public Vector3 getOffset() {
      return SdkGlobals.gameEngine.getCamera().getPosition();
   }

   public void setOffset(Vector3 offset) {
      SdkGlobals.gameEngine.getCamera().setPosition(offset);
   }

   private static final Engine instance = new Engine();
}
