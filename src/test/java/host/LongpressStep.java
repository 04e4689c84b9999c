package host;

/** Step "longpress ID|TEXT": long-presses the view with that id name or text. */
public class LongpressStep {
    public static void run(Host h, String rest) {
        h.view(rest.trim()).performLongClick();
    }
}
