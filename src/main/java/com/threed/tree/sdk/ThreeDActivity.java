/*
 * Abstract base Activity that boots the engine and relays lifecycle events to its subsystems.
 * onCreate runs a fixed order: crash handler, window flag, native library and config, then asset
 * loader, preferences, scene controller, timers and sound. After those come the subclass's
 * createScene, tweens and engine Config, a startup thread, and finally the GL view inside a
 * RelativeLayout plus the payment facade. onPause and onResume pause and restore rendering, music,
 * timers, stored data and tweens, and post events 12 and 13 on the EventBus. onDestroy commits
 * preferences and ends the process.
 */
package com.threed.tree.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.RelativeLayout;

import com.hlsdk.HualeFacade;
import com.hlsdk.fee.IPaymentResult;
import com.hlsdk.free.IFreeResultListener;
import com.threed.engine.Config;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.runtime.TimerManager;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.texture.ScriptActionHandler;
import com.threed.tree.sdk.texture.TweenManager;
import com.threed.tree.sdk.util.JsonUtils;
import com.threed.tree.sdk.util.PrefsStore;
import com.threed.tree.sdk.util.SaltStore;

public abstract class ThreeDActivity extends Activity implements IPaymentResult, IFreeResultListener {

   public static ThreeDActivity instance;

   static GLSurfaceView glView;

   public static RelativeLayout rootLayout;

   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      instance = this;
      Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
      Window window = this.getWindow();
      window.setFlags(128, 128);

      System.loadLibrary("buffer");
      // Must come before AssetLoader.init and SceneController.init, which read the loaderConfig
      // and sceneConfig set here.
      SdkGlobals.loadConfig(this);

      AssetLoader.init(this, SdkGlobals.loaderConfig);

      PrefsStore.init(this);
      SaltStore.load(this);

      SceneController.init(SdkGlobals.sceneConfig);
      TimerManager.start();
      SoundManager.init(this);
      SdkGlobals.scene = createScene();
      TweenManager.start();
      Config.enableTextures = true;
      Config.epsilon = 0.00392f;
      Config.depthBias = 0f;

      new StartupThread(this).start();

      rootLayout = new RelativeLayout(this);
      glView = new GameSurfaceView(this, this);

      rootLayout.addView(glView);

      setContentView(rootLayout);

      HualeFacade.Instance().init(this);
      HualeFacade.Instance().setPaymentCallback(this);
   }

   @Override
   protected void onStart() {
      super.onStart();
      HualeFacade.Instance().onStart();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The result reaches the superclass only when the facade reports that it did not handle it.
      if (!HualeFacade.Instance().onActivityResult(requestCode, resultCode, data)) {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   @Override
   protected void onStop() {
      HualeFacade.Instance().onStop();
      super.onStop();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onDestroy() {
      JsonUtils.logInfo("onDestroy now");
      SoundManager.stopMusic();
      TimerManager.destroy();
      PrefsStore.commit();
      TweenManager.stop();
      HualeFacade.Instance().onDestroy();
      super.onDestroy();
      // Ends the whole process after cleanup, so no static state in SdkGlobals or LevelManager
      // survives into the next launch.
      System.exit(0);
   }

   @Override
   protected void onPause() {
      glView.pauseRendering();
      SoundManager.stopMusic();
      TimerManager.pause();
      // PrefsStore and SaltStore are written here and read back in onResume.
      PrefsStore.save();
      SaltStore.save(this);
      TweenManager.pause();
      EventBus.dispatch(null, 12);
      HualeFacade.Instance().onPause();

      super.onPause();
   }

   @Override
   protected void onResume() {
      glView.resumeRendering();
      PrefsStore.reload();
      SoundManager.startMusic();
      TimerManager.resume();
      SaltStore.load(this);
      TweenManager.resume();
      EventBus.dispatch(null, 13);
      HualeFacade.Instance().onResume(this);
      super.onResume();
   }

   protected abstract void setupGame();

   protected abstract ScriptActionHandler createScene();

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returning false means no options menu is shown.
      return false;
   }

   @Override
   public void onStartComplete(boolean available) {
      // One flag turns music and sound on or off together, before the current scene refreshes its
      // state.
      SoundManager.setMusicEnabled(available);
      SoundManager.setSoundEnabled(available);
      SceneManager.currentScene().refreshState();
   }
}
