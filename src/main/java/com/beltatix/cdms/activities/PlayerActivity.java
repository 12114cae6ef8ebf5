/*
 * Streams a video from the URL extra in a VideoView with standard media controls and shows a
 * spinner until the player is prepared. A missing or blank URL, or any playback error, shows a
 * server-error toast and closes the screen. onPause stores the position in playPosition. The
 * preparing and resume paths seek back to it. Playback is stopped before the activity is
 * destroyed.
 */
package com.beltatix.cdms.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Extras;

/**
 * Plays the video whose URL it is handed in {@link Extras#URL}.
 */
public class PlayerActivity extends BaseCompatActivity {

    VideoView videoView;
    ProgressBar progressBar;
    /**
     * Position in milliseconds. 0 means there is nothing to restore, so onResume does not start
     * playback before the first prepare.
     */
    int playPosition = 0;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void initVariable() {
        String url = getIntent().getStringExtra(Extras.URL.name());
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.ServerError), Toast.LENGTH_SHORT).show();
            finish();
            // finish only schedules closing, so the return is needed to keep the player setup
            // below from running with no URL.
            return;
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                // On the first prepare this seeks to 0. If the player is prepared again, playback
                // continues from the position saved in onPause.
                videoView.seekTo(playPosition);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PlayerActivity.this, getString(R.string.ServerError), Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog or call a completion listener.
                return true;
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The position is read before pausing so onResume can continue from the same point.
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while playPosition is 0, leaving the first start to onPrepared.
        if (videoView != null && playPosition > 0) {
            videoView.seekTo(playPosition);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Playback is released before the superclass tears the activity down.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
