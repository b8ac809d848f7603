/*
 * Splash screen. It initializes the Mobile Ads SDK with the app ID from resources and plays a
 * zoom-in animation on the logo image. After 4000 ms it opens WelcomeActivity, finishes itself and
 * asks the interstitial helper to show an ad. The Handler is kept in a field so onDestroy can
 * clear the pending hand-off.
 */
package com.melneria.video.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melneria.video.collage.maker.utils.InterstitialAdManager;
import com.google.android.gms.ads.MobileAds;

public class LoadingActivity extends Activity {
    private InterstitialAdManager interstitialHelper;
    private Handler myHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        interstitialHelper = new InterstitialAdManager(this);
        ImageView text = findViewById(R.id.text1);
        Animation textAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        text.startAnimation(textAnimation);
        myHandler = new Handler();
        // The delay is in milliseconds. The runnable runs on the main thread because the Handler
        // was created on it in onCreate.
        myHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(LoadingActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
                interstitialHelper.showAd();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the 4 s are up cancels the hand-off, so nothing opens after it.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
