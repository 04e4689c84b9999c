package cn.elderel.cgxcigapp.test.chat.weichat.course;

/**
 * The chat's recording of a course (messages picked to keep as a lesson). No screen of this
 * build starts one, so leaving a chat only has nothing under way to end.
 */
public class ChatRecordHelper {
    private static ChatRecordHelper instance;

    public static synchronized ChatRecordHelper instance() {
        if (instance == null) {
            instance = new ChatRecordHelper();
        }
        return instance;
    }

    /** Ends the recording under way. */
    public void reset() {
    }
}
