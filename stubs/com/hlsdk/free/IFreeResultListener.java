package com.hlsdk.free;

/**
 * Stand-in for the billing/ads SDK's free-coins callback interface.
 */
public interface IFreeResultListener {

   void onResult(int coins);
}
