package com.hlsdk.utils;

/**
 * Stand-in for the billing/ads SDK's link helper; never opens a URL.
 */
public final class CommonUtil {

   public static void GoToUrl(String url) {
   }
}
