package com.threed.tree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.threed.engine.Object3D;
import com.threed.engine.Vector3;
import com.threed.tree.app.AppActivity;
import com.threed.tree.app.GameConfig;
import com.threed.tree.app.LevelController;
import com.threed.tree.app.PlayerActor;
import com.threed.tree.sdk.GLSurfaceView;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.texture.SceneManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Runs AppActivity under Robolectric and does only the host's part: it creates the GL surface,
 * passes typed commands to the activity as Android would, and prints what the screen holds after
 * each. Not a test (its name does not end in Test); run it with
 * mvn -q test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dstart.input="wait 60; tap 240 600"
 * or -Dstart.file=FILE. Commands, separated by ';' or new lines: tap X Y | back | tilt X | wait N |
 * type NAME (types NAME, maybe empty, into the open dialog's text field and presses OK) | cancel (the
 * open dialog's Cancel) | quit. The app's files folder is kept in target/start-files between runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

   private static ActivityController<AppActivity> controller;

   private static Sensor accelerometer;

   /** The app's files folder (PrefsStore's db.N, SaltStore's .salt) between runs. */
   private static final Path KEPT = Paths.get("target", "start-files");

   @Test
   public void run() throws Exception {
      String input = System.getProperty("start.input");
      if (input == null && System.getProperty("start.file") != null) {
         input = new String(Files.readAllBytes(Paths.get(System.getProperty("start.file"))),
               StandardCharsets.UTF_8);
      }
      if (input == null) {
         input = "wait 60";
      }

      // what the last run stored, as a restarted app finds it (the tests start empty)
      copy(KEPT, RuntimeEnvironment.getApplication().getFilesDir().toPath());
      start();
      System.out.println("> start");
      System.out.print(screen());
      for (String line : input.split("[;\n]")) {
         String[] c = line.trim().split("\\s+");
         if (c[0].isEmpty()) {
            continue;
         }
         System.out.println("> " + line.trim());
         boolean running = true;
         switch (c[0]) {
         case "tap":
            running = tap(Float.parseFloat(c[1]), Float.parseFloat(c[2]));
            break;
         case "back":
            controller.get().onBackPressed();
            running = waitFrames(1);
            break;
         case "tilt":
            tilt(Float.parseFloat(c[1]));
            running = waitFrames(1);
            break;
         case "wait":
            running = waitFrames(Integer.parseInt(c[1]));
            break;
         case "type":
         case "cancel":
            AlertDialog dialog = openDialog();
            if (dialog == null) {
               System.out.println("no dialog is open");
            } else {
               if (c[0].equals("type")) {
                  ((EditText) shadowOf(dialog).getView()).setText(line.trim().substring(4).trim());
               }
               dialog.getButton(c[0].equals("type") ? DialogInterface.BUTTON_POSITIVE
                     : DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            running = waitFrames(1);
            break;
         case "quit":
            break;
         default:
            System.out.println("unknown command (tap X Y | back | tilt X | wait N | type NAME | cancel | quit)");
         }
         if (c[0].equals("quit")) {
            break;
         }
         System.out.print(screen());
         if (!running) {
            System.out.println("the GL thread does not answer any more; stopping");
            break;
         }
      }
      // Leaving the app pauses and stops it; it is never destroyed (onDestroy ends the process).
      controller.pause().stop();
      copy(RuntimeEnvironment.getApplication().getFilesDir().toPath(), KEPT);
   }

   /** Copies the files of one folder into another (made when missing). */
   static void copy(Path from, Path to) throws IOException {
      if (!Files.isDirectory(from)) {
         return;
      }
      Files.createDirectories(to);
      try (Stream<Path> files = Files.list(from)) {
         for (Path f : (Iterable<Path>) files::iterator) {
            Files.copy(f, to.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
         }
      }
   }

   /** The shown dialog, or null. */
   static AlertDialog openDialog() {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      return dialog != null && dialog.isShowing() ? dialog : null;
   }

   /**
    * Builds AppActivity through create/start/resume and creates its 480x854 GL surface; once per
    * process, since the program's statics outlive one activity.
    */
   public static AppActivity start() {
      // MediaPlayer.create returns null under Robolectric without a media info provider.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      if (controller == null) {
         SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
               .getSystemService(Context.SENSOR_SERVICE);
         accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
         shadowOf(sensors).addSensor(accelerometer);
         controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
         // Robolectric never creates a surface; a device does it once the window is shown.
         GLSurfaceView view = SdkGlobals.surfaceView;
         view.surfaceCreated(view.getHolder());
         view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, 480, 854);
         // the first frame sets up the engine and starts the scene
         waitFrames(1);
      }
      idle();
      return controller.get();
   }

   /**
    * Lets n frames pass on the GL thread (n + 1 events queued one after another have at least n
    * frames between them); the main looper runs meanwhile, 16 ms of its clock a frame. False when
    * the GL thread stops answering.
    */
   public static boolean waitFrames(int n) {
      for (int i = 0; i <= n; ++i) {
         CountDownLatch passed = new CountDownLatch(1);
         SdkGlobals.surfaceView.queueEvent(passed::countDown);
         long end = System.currentTimeMillis() + 20000;
         try {
            while (!passed.await(16, TimeUnit.MILLISECONDS)) {
               idle();
               if (System.currentTimeMillis() > end) {
                  return false;
               }
            }
         } catch (InterruptedException e) {
            return false;
         }
         if (i > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
         }
      }
      idle();
      return true;
   }

   static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /**
    * A finger down at (x, y) for three frames, then up.
    */
   static boolean tap(float x, float y) {
      long t = SystemClock.uptimeMillis();
      touch(t, MotionEvent.ACTION_DOWN, x, y);
      boolean running = waitFrames(3);
      touch(t, MotionEvent.ACTION_UP, x, y);
      return running && waitFrames(1);
   }

   /**
    * One touch event at (x, y), handed to the GL view as Android does; the view queues it to the
    * GL thread.
    */
   public static void touch(long downTime, int action, float x, float y) {
      MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
      SdkGlobals.surfaceView.dispatchTouchEvent(event);
      event.recycle();
   }

   /**
    * One accelerometer reading with x as given (m/s^2) and the rest of gravity on z.
    */
   static void tilt(float x) {
      SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
      float z = (float) Math.sqrt(Math.max(0, 9.81 * 9.81 - x * x));
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(accelerometer).setValues(new float[] { x, 0, z })
            .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
      idle();
   }

   /**
    * The scene stack (bottom to top) and the visible nodes of the top scene: id, name, frame
    * (x, y, width x height, relative to the parent), text and animation frame.
    */
   public static String screen() {
      StringBuilder out = new StringBuilder();
      Object[] stack = (Object[]) read(SceneManager.class, null, "stack");
      int count = ((Number) read(SceneManager.class, null, "count")).intValue();
      out.append("scenes (bottom to top):");
      for (int i = 0; i < count; ++i) {
         out.append(' ').append(read(stack[i], "nodeId"));
      }
      if (SceneManager.loading) {
         out.append("  [loading]");
      }
      out.append('\n');
      if (count > 0) {
         node(out, stack[count - 1], "  ");
      }
      PlayerActor boat = GameConfig.hero;
      if (boat != null) {
         // the 3D view: the boat, its landing splash and the course objects ahead of it
         Vector3 at = boat.getTranslation();
         int ahead = 0;
         for (Object o : (Iterable<?>) read(LevelController.class, null, "activeObjects")) {
            ahead += ((Object3D) o).getTranslation().z > at.z ? 1 : 0;
         }
         boolean splash = ((Object3D) read(PlayerActor.class, null, "explosion")).getVisible();
         out.append(String.format("boat (%.1f,%.1f,%.1f) scale %s%s, %d course objects ahead%n", at.x, at.y,
               at.z, boat.getScale(), splash ? ", splash shown" : "", ahead));
      }
      AlertDialog dialog = openDialog();
      if (dialog != null) {
         out.append("dialog: \"").append(shadowOf(dialog).getMessage()).append("\"\n");
      }
      return out.toString();
   }

   private static void node(StringBuilder out, Object node, String indent) {
      out.append(indent).append('#').append(read(node, "nodeId"));
      Object name = read(node, "name");
      if (name != null) {
         out.append(' ').append(name);
      }
      out.append(" (").append(number(read(node, "x"))).append(',').append(number(read(node, "y")))
            .append(' ').append(read(node, "width")).append('x').append(read(node, "height")).append(')');
      Object component = read(node, "component");
      if (component != null) {
         Object text = read(component, "text");
         if (text != null) {
            out.append(" \"").append(text).append('"');
         }
         Object action = read(component, "actionIndex");
         if (action != null) {
            out.append(" action ").append(action).append(" frame ").append(read(component, "frame"));
         }
      }
      out.append('\n');
      Object children = read(node, "children");
      if (children != null) {
         for (Object child : ((List<?>) children).toArray()) {
            if (child != null && Boolean.TRUE.equals(call(child, "isVisible"))) {
               node(out, child, indent + "  ");
            }
         }
      }
   }

   private static String number(Object v) {
      return v instanceof Number ? String.valueOf(Math.round(((Number) v).floatValue())) : String.valueOf(v);
   }

   private static Object read(Object target, String field) {
      return read(target.getClass(), target, field);
   }

   /**
    * Reads a field of the program's objects, or null when the class has none of that name.
    */
   private static Object read(Class<?> type, Object target, String field) {
      for (Class<?> c = type; c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
         } catch (NoSuchFieldException e) {
            // look in the superclass
         } catch (IllegalAccessException e) {
            return null;
         }
      }
      return null;
   }

   private static Object call(Object target, String method) {
      try {
         return target.getClass().getMethod(method).invoke(target);
      } catch (ReflectiveOperationException e) {
         return null;
      }
   }
}
