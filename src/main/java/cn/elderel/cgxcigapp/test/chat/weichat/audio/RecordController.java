package cn.elderel.cgxcigapp.test.chat.weichat.audio;

/**
 * A recorder bound to a view, following its host's lifecycle.
 */
public interface RecordController {
    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    /** Ends a recording under way and throws it away. */
    void cancel();
}
