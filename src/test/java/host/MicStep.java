package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Looper;

import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The microphone (a device): "mic device" gives the phone one (the system's permission group of
 * it, which PermissionX's request dialog lists, and display frames paced by the clock); "mic MS" lets MS milliseconds of a recording go
 * by, and the recorder's file (which Robolectric's recorder doesn't write) gets that much AMR
 * audio: the AMR header and a frame (no speech) per 20 ms.
 */
public class MicStep {
    public static void run(Host h, String rest) throws Exception {
        if (rest.trim().equals("device")) {
            PermissionGroupInfo group = new PermissionGroupInfo();
            group.name = Manifest.permission_group.MICROPHONE;
            group.packageName = "android";
            int label = Resources.getSystem().getIdentifier("permgrouplab_microphone", "string", "android");
            group.labelRes = label != 0 ? label : android.R.string.unknownName;
            group.icon = android.R.drawable.ic_btn_speak_now;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(group);
            // The recording dialog's ruler animates for as long as it records: the display's
            // frames come as the clock moves (mic MS, wait), not each time the main thread idles.
            ShadowChoreographer.setPaused(true);
            h.print("mic: the phone has a microphone");
            return;
        }
        long ms = Long.parseLong(rest.trim());
        Field f = RecordManager.class.getDeclaredField("recorder");
        f.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) f.get(RecordManager.getInstance());
        if (recorder == null) {
            throw new IllegalStateException("nothing is recording");
        }
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (long i = 0; i < ms / 20; i++) {
                out.write(0x7C);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        h.print("mic: " + ms + " ms recorded");
    }
}
