/*
 * Plays a clip through a scripted video player and checks the order of the state events it posts,
 * along with the position and duration its screen shows.
 */
package fm.jiecao.jcvideoplayer_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JCVideoPlayerStandardTest {
    private final Host h = new Host();

    /**
     * Keeps, in printed order, only the lines starting with "MessageEvent: ", cutting off those 14
     * characters; since h.out is never cleared, the list grows across runs.
     */
    private List<String> events() {
        List<String> e = new ArrayList<>();
        for (String line : h.out) {
            if (line.startsWith("MessageEvent: ")) {
                e.add(line.substring(14));
            }
        }
        return e;
    }

    @Test
    public void playsPausesAndCompletesPostingEachState() throws Exception {
        h.run("video https://example.org/a.mp4 3000 Clip\nclick start\nvideo advance 1000\nclick start\nscreen");
        assertEquals(List.of("normal", "preparing", "playing", "pause"), events());
        assertTrue(h.out.contains("screen Activity shows: [Clip, 00:01, 00:03]"));

        h.run("click start\nvideo advance 3000");
        assertEquals(List.of("normal", "preparing", "playing", "pause", "playing", "complete"), events());
        assertTrue(h.out.contains("screen Activity shows: [Clip, 00:03, 00:03]"));
    }

    @Test
    public void aVideoThatCannotBePlayedPostsError() throws Exception {
        // With - in place of the duration, the last event posted after start must be error.
        h.run("video https://example.org/missing.mp4 - Clip\nclick start");
        assertEquals("error", events().get(events().size() - 1));
    }
}
