package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.MessageEvent;

import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Step "video URL MS TITLE": lays a video player over the screen in front, set up with URL and
 * TITLE, and prints each MessageEvent it posts. The media (decoder and stream are a device) is
 * Robolectric's media player: it knows URL as a video of MS milliseconds ("-" for a URL it can't
 * play). Step "video advance MS": lets MS milliseconds of play go by.
 */
public class VideoStep {
    private static Printer printer;

    public static class Printer {
        private final Host h;

        Printer(Host h) {
            this.h = h;
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(MessageEvent event) {
            h.print("MessageEvent: " + event.getMessage());
        }
    }

    public static void run(Host h, String rest) {
        String[] w = rest.trim().split("\\s+", 3);
        if (w[0].equals("advance")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
            h.show();
            return;
        }
        if (!w[1].equals("-")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(w[0]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(w[1]), 0));
        }
        if (printer == null || printer.h != h) {
            if (printer != null) {
                EventBus.getDefault().unregister(printer);
            }
            printer = new Printer(h);
            EventBus.getDefault().register(printer);
        }
        JCVideoPlayerStandard player = new JCVideoPlayerStandard(h.front());
        h.front().addContentView(player, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setUp(w[0], w.length > 2 ? w[2] : "");
        h.show();
    }
}
