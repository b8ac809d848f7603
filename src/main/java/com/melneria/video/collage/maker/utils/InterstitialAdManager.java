package com.melneria.video.collage.maker.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one full-screen ad loaded and shows it between screens when it is ready.
 */
public class InterstitialAdManager {
    private final InterstitialAd interstitialAd;

    public InterstitialAdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        loadAd();
    }

    public void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadAd();
        }
    }
}
