// Stands in for the Jitsi Meet SDK's conference event (a plain stand-in): a local broadcast whose
// action names the type and whose extras are the event's data.
package org.jitsi.meet.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Jitsi Meet SDK's conference event (a plain stand-in): a local broadcast whose
 * action names the type and whose extras are the event's data.
 */
public class BroadcastEvent {
    private final Type type;
    private final Map<String, Object> data = new HashMap<>();

    public BroadcastEvent(Intent intent) {
        type = Type.buildTypeFromAction(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
    }

    public Type getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }

    static Intent buildIntent(Type type, Map<String, ?> data) {
        Intent intent = new Intent(type.getAction());
        for (Map.Entry<String, ?> e : data.entrySet()) {
            intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
        }
        return intent;
    }

    public enum Type {
        CONFERENCE_JOINED("CONFERENCE_JOINED"),
        CONFERENCE_TERMINATED("CONFERENCE_TERMINATED"),
        CONFERENCE_WILL_JOIN("CONFERENCE_WILL_JOIN"),
        AUDIO_MUTED_CHANGED("AUDIO_MUTED_CHANGED"),
        VIDEO_MUTED_CHANGED("VIDEO_MUTED_CHANGED"),
        HANG_UP("HANG_UP"),
        MEMBER_LIST("MEMBER_LIST"),
        TRACK_AUDIO_LEVEL_CHANGED("TRACK_AUDIO_LEVEL_CHANGED"),
        REMOTE_STATS_UPDATED("REMOTE_STATS_UPDATED");

        private static final String PREFIX = "org.jitsi.meet.";
        private final String action;

        Type(String name) {
            action = PREFIX + name;
        }

        public String getAction() {
            return action;
        }

        static Type buildTypeFromAction(String action) {
            for (Type t : values()) {
                if (t.action.equals(action)) {
                    return t;
                }
            }
            return null;
        }
    }
}
