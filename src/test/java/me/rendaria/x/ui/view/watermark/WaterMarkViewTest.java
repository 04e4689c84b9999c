/*
 * Draws watermark views into a 300 by 300 white bitmap and counts the pixels they change. The
 * first test checks that a view draws text given as XML attributes and draws nothing once its text
 * is emptied. The second checks that the manager's shared view follows WaterMarkManager.setText.
 */
package me.rendaria.x.ui.view.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas drawing really write pixels into the bitmap, which the pixel
 * counts in inked depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Pixels of the view, drawn on white, that it changed; with red, only the mostly red ones. */
    private static int inked(View v, boolean red) {
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        v.draw(new Canvas(b));
        int n = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                int c = b.getPixel(x, y);
                // A pixel counts as red when its red is above 200 and its green below 100. So the
                // pure red 0xFFFF0000 counts, and a pale pink edge pixel with green 150 does not.
                n += red ? (Color.red(c) > 200 && Color.green(c) < 100 ? 1 : 0) : (c != Color.WHITE ? 1 : 0);
            }
        }
        return n;
    }

    @Test
    public void drawsTheTextOfItsAttributes() {
        WaterMarkView v = new WaterMarkView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.water_mark_text, "Internal")
                .addAttribute(R.attr.water_mark_textColor, "#FFFF0000")
                .build());
        assertTrue(inked(v, true) > 100);
        v.setText("");
        // An empty text must leave every one of the 90000 pixels white.
        assertEquals(0, inked(v, false));
    }

    @Test
    public void syncedLayerFollowsTheManagersText() {
        // The manager's text is static and shared between tests, so it is cleared first whatever
        // an earlier test left.
        WaterMarkManager.setText(null);
        WaterMarkView v = WaterMarkManager.getView(activity);
        activity.addContentView(v, new ViewGroup.LayoutParams(300, 300));
        assertEquals(0, inked(v, false));
        WaterMarkManager.setText("Internal");
        // The same view, drawn again, must now show the new text.
        assertTrue(inked(v, false) > 100);
    }
}
