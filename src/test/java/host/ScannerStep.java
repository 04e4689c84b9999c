package host;

import android.content.Intent;

import com.example.qrcode.EventScanner;
import com.example.qrcode.ScannerActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Step "scanner": opens the QR scanner with the extras the chat's "scan" menu item gives it, and
 * prints each EventScanner it posts (the chat's handler of the result, MessageUniPopupWindow, is
 * not in the build yet).
 */
public class ScannerStep {
    private static Printer printer;

    public static class Printer {
        private final Host h;

        Printer(Host h) {
            this.h = h;
        }

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void helloEventBus(EventScanner eventScanner) {
            h.print("EventScanner: " + eventScanner.getResult());
        }
    }

    public static void run(Host h, String rest) {
        int width = 480 / 16 * 9;
        Intent intent = new Intent(h.front(), ScannerActivity.class);
        intent.putExtra("scan_frame_width", width);
        intent.putExtra("scan_frame_height", width);
        intent.putExtra("extra_main_menu", true);
        intent.putExtra("scan_frame_top_padding", 250);
        h.front().startActivity(intent);
        if (printer != null) {
            EventBus.getDefault().unregister(printer);
        }
        printer = new Printer(h);
        EventBus.getDefault().register(printer);
    }
}
