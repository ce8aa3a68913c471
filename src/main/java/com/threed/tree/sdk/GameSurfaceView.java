package com.threed.tree.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.threed.tree.sdk.runtime.SceneController;

/**
 * The game's GL view. Frames are drawn by a FrameRenderer; touches go to SceneController on the GL
 * thread, and the accelerometer's x reading is the steering input of each frame.
 */
public class GameSurfaceView extends GLSurfaceView implements SensorEventListener {

   public GameSurfaceView(Context context, ThreeDActivity activity) {
      super(context);
      SdkGlobals.surfaceView = this;
      setRenderer(this.renderer);

      SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
      sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_GAME);
   }

   /**
    * Down starts a touch, move holds it, up or cancel ends it; each is handled on the GL thread.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      final int action = event.getActionMasked();
      int index = event.getActionIndex();
      final float x = event.getX(index);
      final float y = event.getY(index);
      final int pointer = event.getPointerId(index);
      queueEvent(new Runnable() {
         @Override
         public void run() {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
               SceneController.onTouchDown(x, y, pointer);
               break;
            case MotionEvent.ACTION_MOVE:
               SceneController.onTouchHold(x, y, pointer);
               break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
               SceneController.onTouchUp(x, y, pointer);
               break;
            }
         }
      });
      return true;
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      this.renderer.tilt = event.values[0];
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   private final FrameRenderer renderer = new FrameRenderer();
}
