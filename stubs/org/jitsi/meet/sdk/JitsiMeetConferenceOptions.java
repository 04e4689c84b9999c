// Stands in for the Jitsi Meet SDK's conference options (a plain stand-in, not a rebuild): the
// server, room, token, start muted and feature flags the app sets before joining.
package org.jitsi.meet.sdk;

import android.os.Bundle;

import java.net.URL;

/**
 * Stands in for the Jitsi Meet SDK's conference options (a plain stand-in, not a rebuild): the
 * server, room, token, start muted and feature flags the app sets before joining.
 */
public class JitsiMeetConferenceOptions {
    private final URL serverURL;
    private final String room;
    private final String token;
    private final boolean audioMuted;
    private final boolean videoMuted;
    private final Bundle featureFlags;

    private JitsiMeetConferenceOptions(Builder b) {
        serverURL = b.serverURL;
        room = b.room;
        token = b.token;
        audioMuted = b.audioMuted;
        videoMuted = b.videoMuted;
        featureFlags = b.featureFlags;
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public String getToken() {
        return token;
    }

    public boolean getAudioMuted() {
        return audioMuted;
    }

    public boolean getVideoMuted() {
        return videoMuted;
    }

    public Bundle getFeatureFlags() {
        return featureFlags;
    }

    public static class Builder {
        private URL serverURL;
        private String room;
        private String token;
        private boolean audioMuted;
        private boolean videoMuted;
        private final Bundle featureFlags = new Bundle();

        public Builder setServerURL(URL url) {
            serverURL = url;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setAudioMuted(boolean muted) {
            audioMuted = muted;
            return this;
        }

        public Builder setVideoMuted(boolean muted) {
            videoMuted = muted;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            featureFlags.putBoolean(flag, value);
            return this;
        }

        public Builder setFeatureFlag(String flag, int value) {
            featureFlags.putInt(flag, value);
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
