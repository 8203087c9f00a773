// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): it logs each call and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {

    public StartAppAd(Context context) {
        log("new StartAppAd");
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        log("showSplash");
    }

    public void loadAd() {
        log("loadAd");
    }

    public boolean showAd() {
        log("showAd: no ad");
        return false;
    }

    public void onBackPressed() {
        log("onBackPressed");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    private static void log(String call) {
        Log.i("StartAppAd", call);
    }
}
