/*
 * Process-wide static state for the engine: the activity, display size and scale, GL handles,
 * scene handler, particle system, and the JSON config loaded at startup. loadConfig must run
 * first, because it fills sceneConfig and loaderConfig and picks the UI language from the device
 * locale and the config's langs list. setClip and drawFrame bracket clipped drawing on a
 * DrawBatch: setClip pushes a scissor rectangle onto ClipStack and drawFrame flushes and pops it,
 * each ending and restarting the batch around the clip change.
 */
package com.threed.tree.sdk;

import android.app.Activity;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.StreamUtils;
import com.threed.tree.sdk.runtime.ParticleSystem;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.texture.ScriptActionHandler;
import com.threed.tree.sdk.ui.ClipStack;
import com.threed.tree.sdk.ui.DrawBatch;
import com.threed.tree.sdk.ui.Rect;
import com.threed.tree.sdk.ui.ShapeRenderer;
import com.threed.tree.sdk.util.JsonUtils;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkGlobals {

   public static String language;

   public static String kickValue;

   public static final Boolean alwaysTrue = true;

   public final static void loadConfig(Activity act) {
      try {
         // The activity is stored before any asset is read, so it stays set even if parsing fails
         // later.
         SdkGlobals.activity = act;
         String json = StreamUtils.readText(act.getAssets().open("raw/config"));
         JSONObject config = new JSONObject(json);
         // optString tolerates a missing kick entry, while getJSONObject and getJSONArray throw
         // when scene or langs is absent, ending in the RuntimeException below.
         kickValue = config.optString("kick", "");
         String debug = StreamUtils.readText(act.getAssets().open("raw/debug.txt"));
         JSONObject metadata = new JSONObject(debug);
         loaderConfig = metadata.getJSONArray("loader");
         SdkGlobals.sceneConfig = config.getJSONObject("scene");
         JSONArray langs = config.getJSONArray("langs");
         // The region is the current locale's country, so Chinese for mainland China stays "zh".
         String country = Locale.getDefault().getCountry();
         String lang = Locale.getDefault().getLanguage().toLowerCase();

         // Chinese outside CN is mapped to "tw"
         if (lang.equals("zh")) {
            if (country.equals("CN")) {
               lang = "zh";
            } else {
               lang = "tw";
            }
         }

         SdkGlobals.language = lang;

         JsonUtils.logInfo("system lang is " + language);

         boolean have = false;

         for (int i = 0; i < langs.length(); ++i) {
            if (lang.equals(langs.getString(i))) {
               have = true;

               break;
            }
         }

         // For example, a French device with langs [en, zh] falls back to en, the first entry; an
         // empty langs array throws here instead.
         if (!have) {
            SdkGlobals.language = langs.getString(0);
         }

         JsonUtils.logInfo("i am choosing lang " + language);
      } catch (Exception e) {
         e.printStackTrace();
         // Every failure, including a missing asset file, becomes an unchecked exception, so
         // startup cannot go on without config.
         throw new RuntimeException("loadObject3D conf failure ");
      }
   }

   public final static void drawFrame(DrawBatch frame) {
      frame.flush();
      frame.end();
      // Pops the clip that setClip pushed, so each setClip needs exactly one drawFrame after it.
      ClipStack.popClip();
      frame.begin();
   }

   public final static void setClip(DrawBatch frame, float x, float y,
         float width, float height) {
      frame.end();
      frame.begin();

      Rect scissor = new Rect();
      // Flips y against a fixed height of 854: x 10, y 100 and height 50 give a rectangle whose y
      // is 704.
      Rect screen = new Rect(x, 854 - y - height,
            width, height);

      ClipStack.calculateClip(SceneController.overlay, frame.getTransformMatrix(), screen,
            scissor);
      // A rejected clip throws, with the inputs, the screen rectangle and the computed scissor in
      // the message.
      if (!ClipStack.pushClip(scissor)) {
         throw new RuntimeException("oh, no! clip is invalid that x " + x
               + " y " + y + " width " + width + " height " + height + " bounds " + screen.toString()
               + " scissors " + scissor.toString());
      }
   }

   public static float scaleY;

   public static float scaleX;

   public static boolean isReady() {
      return SdkGlobals.ready;
   }

   public static boolean ready;

   public static ScriptActionHandler scene;

   public static ParticleSystem particleSystem;

   public static int displayHeight;

   public static int displayWidth;

   public static Camera2 gameRenderer;

   public static GLSurfaceView surfaceView;

   public static GraphicsContext gameEngine;

   public static GL10 gl;

   public static Activity activity;

   public static JSONObject sceneConfig;

   public static JSONArray loaderConfig;

   public static ShapeRenderer shapeRenderer;

}
