/*
 * Callbacks for conference events, each handed the event's data as a key-value map. Every method
 * has an empty default body, so an implementation overrides only the events it handles and the
 * rest are ignored.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import java.util.Map;

/** The conference events JitsiBaseActivity.setListener hands on (from the Jitsi SDK's broadcasts). */
public interface JitsiMeetViewListener {
    default void onConferenceWillJoin(Map<String, Object> data) {
    }

    default void onConferenceJoined(Map<String, Object> data) {
    }

    default void onConferenceTerminated(Map<String, Object> data) {
    }

    default void onSetAudioMuted(Map<String, Object> data) {
    }

    default void onSetVideoMuted(Map<String, Object> data) {
    }

    default void onHangUp(Map<String, Object> data) {
    }

    default void onMemberList(Map<String, Object> data) {
    }

    default void onTrackAudioLevelChanged(Map<String, Object> data) {
    }

    default void onRemoteStatsUpdated(Map<String, Object> data) {
    }
}
