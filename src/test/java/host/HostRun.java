package host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: runs the script named by -Dscript through the host (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {
    @Test
    public void run() throws Exception {
        new Host().run(new String(Files.readAllBytes(Paths.get(System.getProperty("script"))), "UTF-8"));
    }
}
