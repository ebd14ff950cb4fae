/*
 * Plays the video at the Uri in the starting intent inside a VideoView, with MediaController
 * controls anchored to that view. A playback error or a missing Uri shows a toast; a missing Uri
 * also closes the screen.
 */
package com.hot.videoplayer.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bridaria.downloader.R;
import com.bridaria.downloader.widget.XToast;

/** Plays the video whose Uri is the intent's data, with the system media controls. */
public class VideoPlayerActivity extends Activity {
    public VideoView videoView;
    public MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                XToast.showToast(R.string.myfile_play_error);
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and the toast is the only notice.
                return true;
            }
        });
        Uri uri = getIntent().getData();
        // With no data there is nothing to play: the screen closes and returns before setVideoURI
        // is called.
        if (uri == null) {
            XToast.showToast(R.string.myfile_play_error);
            finish();
            return;
        }
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
