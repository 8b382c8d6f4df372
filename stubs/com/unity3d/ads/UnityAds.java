// Stand-in for the Unity Ads SDK (com.unity3d.ads), which no registry here serves. The ad service is
// not rebuilt: an ad is ready a moment after initialize, and show() plays no video but tells the
// listener that one started and was watched to the end. Only what the app calls is here.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    /** How long loading an ad takes. */
    public static final long LOAD_MILLIS = 2000;
    private static final String PLACEMENT = "video";
    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        ready = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onUnityAdsReady(PLACEMENT);
            }
        }, LOAD_MILLIS);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no ad is ready");
            return;
        }
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
    }
}
