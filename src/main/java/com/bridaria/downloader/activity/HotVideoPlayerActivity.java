/*
 * Extends the video player to log video_play on creation. On finish it shows any interstitial
 * already held in AdState.loadedAd before closing.
 */
package com.bridaria.downloader.activity;

import android.os.Bundle;

import ads.AdState;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.hot.videoplayer.activity.VideoPlayerActivity;
import com.bridaria.downloader.analyze.AnalyticsUtil;

public class HotVideoPlayerActivity extends VideoPlayerActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AnalyticsUtil.logEvent("video_play");
  }

  @Override
  public void finish() {
    InterstitialAd interstitialAd = AdState.loadedAd;
    if (interstitialAd != null) {
      interstitialAd.show(this);
    }
    // The real finish runs 500 ms later and is skipped if the activity is already finishing by
    // then.
    getWindow().getDecorView().postDelayed(() -> {
      if (!isFinishing()) HotVideoPlayerActivity.super.finish();
    }, 500);
  }
}
