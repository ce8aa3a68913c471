package com.hlsdk.fee;

/**
 * Stand-in for the billing/ads SDK's payment callback interface.
 */
public interface IPaymentResult {

   void onSuccess(int tag, Object... params);

   void onFailure(int tag, Object... params);

   void onCancel(int tag, Object... params);

   void onTimesOut(int reason, Object... params);

   void onStartComplete(boolean available);
}
