/*
 * Shows one overlay bubble while a call runs in the background. start passes the call type as an
 * extra, and onStartCommand adds the bubble once and sets JitsistateMachine.isFloating. A tap
 * reopens Jitsi_connecting_second and stops the service, and onDestroy removes the bubble and
 * clears the flag.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/**
 * The floating window of a call in the background: a small bubble over other apps; a tap brings
 * the call screen back, the call screen's "cn.elderel.cgxcigapp.testClose_Floating" closes it.
 */
public class JitsiFloatService extends Service {
    private TextView bubble;

    public static void start(Context ctx, int type) {
        Intent intent = new Intent(ctx, JitsiFloatService.class);
        intent.putExtra("type", type);
        ctx.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while the bubble is up does nothing, so each service instance adds at
        // most one bubble.
        if (bubble == null) {
            JitsistateMachine.isFloating = true;
            bubble = new TextView(this);
            bubble.setText(R.string.string_incall);
            bubble.setTextColor(Color.WHITE);
            bubble.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0xF6));
            bubble.setPadding(24, 24, 24, 24);
            bubble.setOnClickListener(v -> {
                Intent back = new Intent(this, Jitsi_connecting_second.class);
                back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(back);
                // Stopping the service leads to onDestroy, which takes the bubble off the window
                // manager.
                stopSelf();
            });
            // From API 26 an overlay must use TYPE_APPLICATION_OVERLAY, while older releases use
            // TYPE_PHONE; FLAG_NOT_FOCUSABLE lets key input go to whatever is behind the bubble.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.END;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(bubble, lp);
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so no
        // bubble comes back without a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (bubble != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(bubble);
            bubble = null;
        }
        JitsistateMachine.isFloating = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
