package com.threed.tree.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the EGL device binding (display, context, window surface and the GL the device
 * hands out). This host has no GPU: nothing here calls EGL, and the GL it hands out draws nothing.
 * It answers every call with 0, false, "" or null, and fills the id arrays of glGen* calls with new
 * ids. swap() waits one frame period, as a display's buffer swap does.
 */
final class EglHelper {

   void start() {
   }

   boolean createSurface() {
      return true;
   }

   GL10 createGL() {
      return (GL10) Proxy.newProxyInstance(EglHelper.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class }, new NoGpu());
   }

   boolean swap() {
      try {
         Thread.sleep(16);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
      return true;
   }

   void destroySurface() {
   }

   void finish() {
   }

   /**
    * No config is chosen without a device.
    */
   EGLConfig eglConfig;

   private static int lastId;

   private static final class NoGpu implements InvocationHandler {

      @Override
      public Object invoke(Object proxy, Method method, Object[] args) {
         String name = method.getName();
         if (name.equals("equals")) {
            return proxy == args[0];
         }
         if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
         }
         if (name.startsWith("glGen")) {
            int n = (Integer) args[0];
            for (int i = 0; i < n; ++i) {
               if (args[1] instanceof int[]) {
                  ((int[]) args[1])[(Integer) args[2] + i] = ++lastId;
               } else {
                  ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, ++lastId);
               }
            }
         }
         Class<?> type = method.getReturnType();
         if (type == int.class) {
            return 0;
         } else if (type == boolean.class) {
            return false;
         } else if (type == float.class) {
            return 0f;
         } else if (type == String.class) {
            return "";
         }
         return null;
      }
   }
}
