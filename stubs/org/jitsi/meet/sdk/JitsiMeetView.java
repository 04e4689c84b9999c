// Stands in for the Jitsi Meet SDK's conference view (a plain stand-in, no media engine): join
// enters the room named by the options and reports CONFERENCE_WILL_JOIN and CONFERENCE_JOINED; the
// mute calls report AUDIO/VIDEO_MUTED_CHANGED; a hang-up broadcast or dispose leaves and reports
// CONFERENCE_TERMINATED; its hang-up button reports HANG_UP, as the SDK's toolbar does.
package org.jitsi.meet.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Jitsi Meet SDK's conference view (a plain stand-in, no media engine): join
 * enters the room named by the options and reports CONFERENCE_WILL_JOIN and CONFERENCE_JOINED;
 * the mute calls report AUDIO/VIDEO_MUTED_CHANGED; a hang-up broadcast or dispose leaves and
 * reports CONFERENCE_TERMINATED; the hang-up button (挂断) reports HANG_UP and leaves it to the app,
 * as the SDK's toolbar does. Events go out as local broadcasts (BroadcastEvent). The view shows
 * the room it is in.
 */
public class JitsiMeetView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView label;
    private final TextView hangUp;
    private String url;
    private boolean joined;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean frontCamera = true;
    private final Bundle flags = new Bundle();

    private final BroadcastReceiver hangUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            leave();
        }
    };

    public JitsiMeetView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hangUp = new TextView(context);
        hangUp.setText("挂断");
        hangUp.setTextColor(Color.WHITE);
        hangUp.setBackgroundColor(Color.rgb(0xE0, 0x40, 0x40));
        hangUp.setPadding(24, 12, 24, 12);
        hangUp.setVisibility(GONE);
        hangUp.setOnClickListener(v -> {
            Map<String, Object> data = new HashMap<>();
            data.put("url", url);
            send(BroadcastEvent.Type.HANG_UP, data);
        });
        addView(hangUp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void join(JitsiMeetConferenceOptions options) {
        if (joined) {
            leave();
        }
        url = String.valueOf(options.getServerURL()).replaceAll("/+$", "") + "/" + options.getRoom();
        audioMuted = options.getAudioMuted();
        videoMuted = options.getVideoMuted();
        flags.putAll(options.getFeatureFlags());
        LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                .registerReceiver(hangUpReceiver, new IntentFilter(BroadcastIntentHelper.ACTION_HANG_UP));
        joined = true;
        showState();
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        send(BroadcastEvent.Type.CONFERENCE_WILL_JOIN, data);
        send(BroadcastEvent.Type.CONFERENCE_JOINED, data);
    }

    /** The conference URL (server/room) joined last, or null. */
    public String getUrl() {
        return joined ? url : null;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setAudioMuted() {
        setAudio(true);
    }

    public void setAudioEnable() {
        setAudio(false);
    }

    public void setVideoMuted() {
        setVideo(true);
    }

    public void setVideoEnable() {
        setVideo(false);
    }

    public void toggleCamera() {
        frontCamera = !frontCamera;
        showState();
    }

    public void updateFlags(Bundle args) {
        flags.putAll(args);
    }

    /** Picture-in-picture needs the flag "pip.enabled"; the app turns it off. */
    public boolean enterPictureInPicture() {
        return flags.getBoolean("pip.enabled", false);
    }

    public void dispose() {
        leave();
    }

    private void setAudio(boolean muted) {
        audioMuted = muted;
        showState();
        Map<String, Object> data = new HashMap<>();
        data.put("muted", muted);
        send(BroadcastEvent.Type.AUDIO_MUTED_CHANGED, data);
    }

    private void setVideo(boolean muted) {
        videoMuted = muted;
        showState();
        Map<String, Object> data = new HashMap<>();
        data.put("muted", muted);
        send(BroadcastEvent.Type.VIDEO_MUTED_CHANGED, data);
    }

    private void leave() {
        if (!joined) {
            return;
        }
        joined = false;
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(hangUpReceiver);
        showState();
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        send(BroadcastEvent.Type.CONFERENCE_TERMINATED, data);
    }

    private void showState() {
        hangUp.setVisibility(joined ? VISIBLE : GONE);
        label.setText(joined ? url + "\nmic " + (audioMuted ? "off" : "on") + " / camera "
                + (videoMuted ? "off" : frontCamera ? "front" : "back") : "");
    }

    private void send(BroadcastEvent.Type type, Map<String, Object> data) {
        Intent intent = BroadcastEvent.buildIntent(type, data);
        Context app = getContext().getApplicationContext();
        handler.post(() -> LocalBroadcastManager.getInstance(app).sendBroadcast(intent));
    }
}
