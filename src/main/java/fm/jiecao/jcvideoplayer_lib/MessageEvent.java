package fm.jiecao.jcvideoplayer_lib;

/** A message posted on the EventBus: a player's state change, or a screen's "Update". */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
