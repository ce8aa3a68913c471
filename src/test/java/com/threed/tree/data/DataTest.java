package com.threed.tree.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.threed.engine.GraphicsContext;
import com.threed.tree.app.GameConfig;
import com.threed.tree.app.PoseTable;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.animation.Animation;
import com.threed.tree.sdk.loader.AssetLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shipped assets against what the code reads from them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

   Activity activity;
   JSONObject scenes;

   @Before
   public void loadConfig() {
      activity = Robolectric.buildActivity(Activity.class).setup().get();
      SdkGlobals.loadConfig(activity);
      scenes = SdkGlobals.sceneConfig;
   }

   /** Every node with an id under node, keyed by id. */
   static void collect(JSONObject node, Map<Integer, JSONObject> out) throws Exception {
      if (node.has("id")) {
         out.put(node.getInt("id"), node);
      }
      JSONArray children = node.optJSONArray("children");
      for (int i = 0; children != null && i < children.length(); i++) {
         collect(children.getJSONObject(i), out);
      }
   }

   Map<Integer, JSONObject> ids(String tag) throws Exception {
      Map<Integer, JSONObject> out = new HashMap<>();
      collect(scenes.getJSONObject(tag), out);
      return out;
   }

   @Test
   public void scenesHoldTheIdsAndActionsTheCodeUses() throws Exception {
      int[][] need = {
         {1}, {2, 35, 36, 38, 40}, {3}, {5, 6, 7, 8, 9, 10, 11, 12, 13},
         {6, 6, 12, 19, 21, 22, 23, 25, 26, 27, 29, 30, 31, 32, 33}, {7}, {8, 6, 44, 45, 46},
         {9}, {14, 62, 63}, {15}, {16, 69}, {17, 12, 23, 40, 72, 73, 74, 75, 76, 77, 78, 79}};
      for (int[] scene : need) {
         Map<Integer, JSONObject> found = ids(String.valueOf(scene[0]));
         for (int i = 1; i < scene.length; i++) {
            assertTrue("scene " + scene[0] + " child " + scene[i], found.containsKey(scene[i]));
         }
      }
      assertEquals(-126, ids("17").get(75).getInt("style"));
      for (String s : new String[] {"6", "9", "15"}) {
         assertTrue("scene " + s + " comp", scenes.getJSONObject(s).getJSONObject("comp").has("anim"));
      }
      JSONObject loading = scenes.getJSONObject("templates").getJSONObject("-127");
      assertEquals("progress", loading.getString("kind"));
      Set<String> names = new HashSet<>();
      JSONArray parts = loading.getJSONArray("children");
      for (int i = 0; i < parts.length(); i++) {
         names.add(parts.getJSONObject(i).optString("name"));
      }
      assertTrue(names.containsAll(Arrays.asList("bar", "label", "percent")));

      // Each action type the code handles is sent by a button, in the scene whose children it
      // looks up; 15/16 set the pressed node's frame and 19 the scene's.
      Map<Integer, String> home = new HashMap<>();
      home.put(13, "17");
      home.put(18, "2");
      home.put(20, "16");
      home.put(21, "16");
      home.put(22, "17");
      home.put(23, "17");
      home.put(24, "17");
      Set<Integer> sent = new HashSet<>();
      for (Iterator<String> it = scenes.keys(); it.hasNext();) {
         String tag = it.next();
         JSONObject scene = scenes.getJSONObject(tag);
         JSONArray children = scene.optJSONArray("children");
         for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject n = children.getJSONObject(i);
            JSONArray action = n.optJSONArray("action");
            if (action == null) {
               continue;
            }
            int type = action.getInt(0);
            sent.add(type);
            if (home.containsKey(type)) {
               assertEquals("action " + type, home.get(type), tag);
            }
            if (type == 15 || type == 16) {
               assertTrue(n.getJSONObject("comp").has("anim"));
            }
            if (type == 19) {
               assertTrue(scene.getJSONObject("comp").has("anim"));
            }
            if (type == 1 || type == 7) {
               assertTrue("shows " + action, scenes.has(String.valueOf(action.getInt(1))));
            }
         }
      }
      for (int type : new int[] {1, 2, 3, 5, 6, 7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
            23, 24}) {
         assertTrue("action " + type, sent.contains(type));
      }
   }

   @Test
   public void animCompsHoldTheActionsAndFramesTheCodeSends() throws Exception {
      // {scene, child id (0: the scene's own comp), action, frames needed}
      int[][] need = {
         {2, 38, 0, 2}, {2, 36, 0, 2}, {14, 62, 0, 2}, {14, 63, 0, 2}, {2, 40, 21, 1}, {2, 40, 22, 1},
         {17, 40, 21, 1}, {17, 40, 22, 1}, {6, 22, 0, 3}, {6, 26, 0, 3}, {6, 27, 0, 3},
         {6, 29, 0, 2}, {6, 30, 0, 2}, {6, 31, 0, 2}, {6, 32, 0, 2}, {6, 33, 0, 2}, {6, 0, 0, 1},
         {17, 72, 6, 3}, {17, 72, 7, 3}, {17, 79, 0, 2}, {17, 75, 0, 3}, {9, 0, 0, 2},
         {15, 0, 3, 1}, {15, 0, 4, 1}, {15, 0, 5, 1}, {15, 0, 6, 1}, {15, 0, 7, 1}, {15, 0, 8, 1},
         {15, 0, 9, 1}, {15, 0, 10, 1}, {15, 0, 11, 1}, {15, 0, 12, 1}};
      for (int[] n : need) {
         String tag = String.valueOf(n[0]);
         JSONObject node = n[1] == 0 ? scenes.getJSONObject(tag) : ids(tag).get(n[1]);
         String name = node.getJSONObject("comp").getString("anim");
         Animation anim = Animation.load(name);
         String at = "scene " + n[0] + " node " + n[1] + " anim " + name + " action " + n[2];
         assertNotNull(at, anim);
         assertTrue(at, n[2] < anim.actionCount);
         assertTrue(at, anim.frameCounts[n[2]] >= n[3]);
      }
   }

   @Test
   public void loaderClassesAreTheirOwnIndexAndLoadTheirFiles() throws Exception {
      AssetLoader.init(activity, SdkGlobals.loaderConfig);
      JSONArray loader = SdkGlobals.loaderConfig;
      assertEquals(28, loader.length());
      for (int i = 0; i < loader.length(); i++) {
         JSONObject e = loader.getJSONObject(i);
         assertEquals(i, e.getInt("classId"));
         // init has replaced the type name by its number: obj 1 (a model file), box 6 .. cone 10
         int type = e.getInt("type");
         assertTrue("class " + i, type >= AssetLoader.TYPE_BOX && type <= AssetLoader.TYPE_CONE
               || type == AssetLoader.TYPE_OBJ);
         if (type == AssetLoader.TYPE_OBJ) {
            activity.getAssets().open("actor/" + e.getString("file")).close();
         }
         assertTrue("class " + i, e.getInt(AssetLoader.JSON_COLLISION) <= 2);
         activity.getAssets().open("pic/" + e.getString("texture")).close();
      }
      JSONObject splash = loader.getJSONObject(27);
      assertTrue(splash.getBoolean("animation"));
      assertTrue(splash.getInt("action") < splash.getJSONArray("sequence").length());
   }

   @Test
   public void controllerHoldsEveryKeyGameConfigReads() throws Exception {
      String[] keys = {"camera_rx", "camera_y_max", "camera_y_min", "camera_z", "camera_fov",
         "camera_speed", "hero_sensor_speed", "hero_speed", "hero_sight", "hero_rect", "hero_v_gravity",
         "hero_v_speed", "hero_spu_ticks", "hero_spu", "dap_max", "dap_speed", "drift_max",
         "drift_speed", "s_max", "s_speed", "swing_max", "swing_speed", "shake_speed", "shake_max",
         "drop", "drop_speed"};
      AssetLoader.init(activity, SdkGlobals.loaderConfig);
      JSONObject controller = new JSONObject(AssetLoader.loadText("controller", (byte) 2));
      for (String key : keys) {
         controller.getDouble(key);
      }
      SdkGlobals.gameEngine = new GraphicsContext();
      GameConfig.loadConfig();
      assertEquals(-7.0f, GameConfig.cameraYMax, 0f);
   }

   @Test
   public void modesGiveEveryRowOfStageOneForEachDifficulty() throws Exception {
      AssetLoader.init(activity, SdkGlobals.loaderConfig);
      String text = AssetLoader.loadText("modes.txt", (byte) 3).trim();
      PoseTable.clearCache();
      // the record layout LevelManager.initialize reads: "stage,row,letter,n:pose;pose|..."
      String[] records = text.split("\\|");
      Set<Integer> groups = new HashSet<>();
      for (int i = 0; i < records.length; i++) {
         String name = records[i].substring(0, records[i].indexOf(':'));
         groups.add(name.split(",")[2].getBytes()[0] - 97);
         String[] poses = records[i].substring(records[i].indexOf(':') + 1).split(";");
         float[] data = new float[poses.length * 21];
         int offset = 0;
         for (String pose : poses) {
            String[] values = pose.split(",");
            assertEquals(name, 21, values.length);
            for (String v : values) {
               data[offset++] = Float.parseFloat(v);
            }
         }
         new PoseTable(i, data, name.substring(0, name.lastIndexOf(',')).replace(",", ""));
      }
      assertEquals(3, groups.size());
      Set<Integer> placed = new HashSet<>();
      for (byte difficulty = 0; difficulty < 3; difficulty++) {
         for (byte row = 1; row <= 4; row++) {
            float[] poses = PoseTable.lookup((byte) 1, row, difficulty).np8bitlist;
            for (int j = 0; j < poses.length; j += 21) {
               placed.add((int) poses[j]);
            }
         }
      }
      for (int cls : new int[] {20, 21, 22, 23, 6, 8, 9, 10, 12, 13, 15, 16, 17, 18}) {
         assertTrue("class " + cls, placed.contains(cls));
      }
   }
}
