package com.hlsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hlsdk.fee.IPaymentResult;

/**
 * Stand-in for the billing/ads SDK's facade (payments, "more games", free coins). It reaches no
 * store, server or browser: every billing request is answered unpaid (onCancel), later, on the main
 * looper. Only a test's own call to answerNextPaid makes the next request answer paid.
 */
public final class HualeFacade {

   public static HualeFacade Instance() {
      return HualeFacade.instance;
   }

   /**
    * For tests only: the next doBilling call is answered with onSuccess.
    */
   public static void answerNextPaid() {
      HualeFacade.nextPaid = true;
   }

   public void init(Activity activity) {
   }

   public void setPaymentCallback(IPaymentResult callback) {
      this.callback = callback;
   }

   public void onStart() {
   }

   public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      return false;
   }

   public void onStop() {
   }

   public void onDestroy() {
   }

   public void onPause() {
   }

   public void onResume(Activity activity) {
   }

   public void doBilling(final int tag) {
      final IPaymentResult result = this.callback;
      final boolean paid = HualeFacade.nextPaid;
      HualeFacade.nextPaid = false;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            if (paid) {
               result.onSuccess(tag);
            } else {
               result.onCancel(tag);
            }
         }
      });
   }

   public void showMoreGame(boolean b) {
   }

   /**
    * Grants no coins.
    */
   public void showFreeCoin() {
   }

   private static final HualeFacade instance = new HualeFacade();

   private static boolean nextPaid;

   private IPaymentResult callback;
}
