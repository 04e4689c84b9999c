/*
 * Plays a media URL in a VideoView with playback controls; start passes the URL as the "url" extra
 * and onCreate reads it back, so both must use the same key.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays a video (or an audio file) from its URL. */
public class PlayVideoActivity extends Activity {
    public static void start(Context ctx, String url) {
        Intent intent = new Intent(ctx, PlayVideoActivity.class);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView view = new VideoView(this);
        setContentView(view);
        view.setMediaController(new MediaController(this));
        // Playback begins as soon as the activity is created; the controller lets the user pause
        // and seek.
        view.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        view.start();
    }
}
