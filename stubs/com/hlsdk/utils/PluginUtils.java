package com.hlsdk.utils;

import android.app.Activity;

/**
 * Stand-in for the billing/ads SDK's store-rating helper; opens nothing.
 */
public final class PluginUtils {

   public static void rate(Activity activity) {
   }
}
