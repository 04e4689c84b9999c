/*
 * Fades views in or out, over 300 ms unless a duration is given. Each call first cancels any
 * running fade on the view, so a fade-in and a fade-out never overlap.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.view.View;

/** Shows and hides a view with a fade. */
public class AnimationUtil {
    private static final long DURATION = 300;

    public static void setVisible(View view) {
        setVisible(view, DURATION);
    }

    public static void setVisible(View view, long duration) {
        view.animate().cancel();
        // Starts from fully transparent, so the fade-in always runs from 0 to 1.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    public static void setGone(View view) {
        setGone(view, DURATION);
    }

    public static void setGone(View view, long duration) {
        view.animate().cancel();
        // Fades from the current alpha; GONE is set only when the fade finishes, not if it is
        // cancelled.
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE));
    }
}
