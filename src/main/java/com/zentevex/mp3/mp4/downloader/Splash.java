/*
 * Launch activity that builds one interstitial ad and starts it loading when created, keeping it
 * and a premium flag in static fields that other classes read and replace.
 */
package com.zentevex.mp3.mp4.downloader;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** The launcher: sets up the interstitial ad that VideoAdapter shows. */
public class Splash extends Activity {

    /**
     * Shared across activities; code outside this class sets and clears it.
     */
    public static boolean premium;
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
