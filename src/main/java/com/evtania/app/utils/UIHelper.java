/*
 * Static UI helpers for Android views: screen classification into ScreenMetrics, dp/px conversion
 * from system display metrics, dialogs and toasts on the main thread, and button enabling. They
 * also cover keyboard control, view transform reset, an error shake for text fields, and touch
 * hit-testing. Work that touches views is routed through postRun. postRun uses the Activity's UI
 * thread when the context is an Activity and otherwise posts to the main Looper. shakeEditText
 * posts directly and vibrates through ContextUtils and SystemHelper.
 */
package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.evtania.app.R;
import com.evtania.app.base.model.ScreenMetrics;
import com.evtania.app.support.appcompat.AnimationListenerAdapter;

import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.HDPI;
import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.LDPI;
import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.MDPI;
import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.TVDPI;
import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.UNKNOWN;
import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.XHDPI;
import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.XXHDPI;
import static com.evtania.app.base.model.ScreenMetrics.ScreenSize.XXXHDPI;

public class UIHelper {


    /**
     * Chooses a branch from the screenLayout size bits and a bucket from densityDpi, then sets a
     * density value for that combination. densityDpi must equal a bucket constant exactly, so
     * values such as 420 or 560 fall to UNKNOWN. A size class outside these four leaves the
     * ScreenMetrics as newly constructed.
     */
    @NonNull
    public static ScreenMetrics calculateDensityAndScreenSize(Context context) {
        ScreenMetrics screenMetrics = new ScreenMetrics();
        if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            // Small screens use 20 for every density bucket.
            screenMetrics.setDensity(20.0f);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenMetrics.classifySmall(LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenMetrics.classifySmall(MDPI);
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenMetrics.classifySmall(TVDPI);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenMetrics.classifySmall(HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenMetrics.classifySmall(XHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenMetrics.classifySmall(XXHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenMetrics.classifySmall(XXXHDPI);
                    break;
                default:
                    screenMetrics.classifySmall(UNKNOWN);
            }
        } else if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // Normal screens default to 82. Below, tvdpi, xxhdpi and xxxhdpi replace it with 96,
            // and xhdpi with 90.
            screenMetrics.setDensity(82.0f);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenMetrics.classifyNormal(LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenMetrics.classifyNormal(MDPI);
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenMetrics.classifyNormal(TVDPI);
                    // This setDensity runs after classifyNormal, so 96 is the value left in place.
                    screenMetrics.setDensity(96.0f);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenMetrics.classifyNormal(HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenMetrics.classifyNormal(XHDPI);
                    // For example, a normal screen at 320 dpi ends with XHDPI and 90.
                    screenMetrics.setDensity(90.0f);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenMetrics.classifyNormal(XXHDPI);
                    screenMetrics.setDensity(96.0f);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenMetrics.classifyNormal(XXXHDPI);
                    screenMetrics.setDensity(96.0f);
                    break;
                default:
                    screenMetrics.classifyNormal(UNKNOWN);
            }
        } else if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Large screens set density in every case: 125 for tvdpi, xhdpi and above, otherwise
            // 78. For example, hdpi (240) gives 78.
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenMetrics.classifyLarge(LDPI);
                    screenMetrics.setDensity(78.0f);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenMetrics.classifyLarge(MDPI);
                    screenMetrics.setDensity(78.0f);
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenMetrics.classifyLarge(TVDPI);
                    screenMetrics.setDensity(125.0f);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenMetrics.classifyLarge(HDPI);
                    screenMetrics.setDensity(78.0f);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenMetrics.classifyLarge(XHDPI);
                    screenMetrics.setDensity(125.0f);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenMetrics.classifyLarge(XXHDPI);
                    screenMetrics.setDensity(125.0f);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenMetrics.classifyLarge(XXXHDPI);
                    screenMetrics.setDensity(125.0f);
                    break;
                default:
                    screenMetrics.classifyLarge(UNKNOWN);
                    screenMetrics.setDensity(78.0f);
            }
        } else if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Extra-large screens use 125 for every bucket.
            screenMetrics.setDensity(125.0f);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    screenMetrics.classifyXLarge(LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenMetrics.classifyXLarge(MDPI);
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenMetrics.classifyXLarge(TVDPI);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenMetrics.classifyXLarge(HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenMetrics.classifyXLarge(XHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenMetrics.classifyXLarge(XXHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenMetrics.classifyXLarge(XXXHDPI);
                    break;
                default:
                    screenMetrics.classifyXLarge(UNKNOWN);
            }
        }
        return screenMetrics;
    }

    public static float convertDpToPixel(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses the system Resources, not the app's, so app-level density overrides are not
        // reflected. The scale is densityDpi/160: 10 dp at 480 dpi gives 30. The result is rounded
        // to a whole number even though it is typed float.
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    public static int convertDpToPx(int dp) {
        // Unlike convertDpToPixel, this scales by the measured horizontal xdpi rather than the
        // density bucket, so results can differ. With xdpi 403.4, 10 dp gives round(25.2) = 25.
        return Math.round((float) dp * ((float) Resources.getSystem().getDisplayMetrics().xdpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int convertXDpToPx(int dp) {
        // Divides by DENSITY_DEVICE_STABLE, the device's stable density, instead of 160. The Y
        // variant below uses ydpi the same way.
        return Math.round((float) dp * ((float) Resources.getSystem().getDisplayMetrics().xdpi / (float) DisplayMetrics.DENSITY_DEVICE_STABLE));
    }

    public static int convertYDpToPx(int dp) {
        return Math.round((float) dp * ((float) Resources.getSystem().getDisplayMetrics().ydpi / (float) DisplayMetrics.DENSITY_DEVICE_STABLE));
    }

    /**
     * 像素转dp
     */
    public static float convertPixelsToDp(float px) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, also rounded: 45 px at 480 dpi gives 15.
        return Math.round(px / (metrics.densityDpi / 160f));
    }

    public static int convertPxToDp(int px) {
        // Inverse of convertDpToPx using xdpi. With xdpi 403.4, 25 px gives round(9.9) = 10.
        return Math.round((float) px / ((float) Resources.getSystem().getDisplayMetrics().xdpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void dismissDialog(final Context context, final AlertDialog dialog) {
        // isShowing is checked on the calling thread; only the dismiss itself moves to the UI
        // thread.
        if (null != dialog && dialog.isShowing()) {
            postRun(context, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }

    public static void enableAppCompatButton(Context context, AppCompatButton button, boolean enable, int enabledColor) {
        button.setEnabled(enable);
        // Enabled, activated, clickable and focusable always change together.
        button.setActivated(enable);
        button.setClickable(enable);
        button.setFocusable(enable);
        if (enable) {
            // enabledColor is a color resource id resolved through ContextCompat; the disabled
            // color is a fixed resource.
            button.setTextColor(ContextCompat.getColor(context, enabledColor));
        } else {
            button.setTextColor(ContextCompat.getColor(context, R.color.mosdk_disabled_2));
        }
    }

    public static void enableAppCompatImageButton(Context context, AppCompatImageButton imageButton, boolean enable) {
        imageButton.setEnabled(enable);
        imageButton.setActivated(enable);
        imageButton.setClickable(enable);
        // Only the state flags change here; no tint or text color is set, unlike the button
        // variant.
        imageButton.setFocusable(enable);
    }

    /**
     * Hides the keyboard for the window the view is attached to, identified by its window token.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void postRun(Context context, Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread. The Handler branch
        // always queues it, even on the main thread, so immediate execution happens only with an
        // Activity.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // An observer that is no longer alive throws IllegalStateException, so pass one freshly
        // fetched from the view.
        viewTreeObserver.removeOnGlobalLayoutListener(listener);
    }

    public static void reset(View animated) {
        ViewCompat.setAlpha(animated, 1.0F);
        ViewCompat.setScaleY(animated, 1.0F);
        ViewCompat.setScaleX(animated, 1.0F);
        ViewCompat.setTranslationY(animated, 0.0F);
        ViewCompat.setTranslationX(animated, 0.0F);
        ViewCompat.setRotation(animated, 0.0F);
        ViewCompat.setRotationY(animated, 0.0F);
        ViewCompat.setRotationX(animated, 0.0F);
        // The pivot is the center of the measured size, using integer division, so a height of 101
        // gives 50. A view not yet measured gets pivot 0.
        ViewCompat.setPivotY(animated, (float) (animated.getMeasuredHeight() / 2));
        ViewCompat.setPivotX(animated, (float) (animated.getMeasuredWidth() / 2));
        // Clears any interpolator and start delay left on the view's property animator by earlier
        // animations.
        ViewCompat.animate(animated).setInterpolator((Interpolator) null).setStartDelay(0L);
    }

    public static void shakeEditText(final EditText editText) {
        // Posted to the main Looper, so the work always runs later on the main thread, even when
        // called from it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The current color is read inside the runnable, before the error color is
                // applied, so onAnimationEnd can restore it.
                final int textColor = editText.getCurrentTextColor();
                final int errorColor = ContextCompat.getColor(editText.getContext(), R.color.mosdk_red);
                // CycleInterpolator(7) turns the 24 px offset into a swing between -24 and +24 px
                // for 7 full cycles over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 24.0F, 0.0F, 0.0F);
                translateAnimation.setDuration(500L);
                translateAnimation.setInterpolator(new CycleInterpolator(7.0F));
                AnimationListenerAdapter animationListenerAdapter = new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        editText.setTextColor(textColor);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The error color shows only while the shake runs; the end callback puts
                        // the saved color back.
                        editText.setTextColor(errorColor);
                    }
                };
                translateAnimation.setAnimationListener(animationListenerAdapter);
                editText.startAnimation(translateAnimation);
                // Vibration goes through the application context from ContextUtils and is skipped
                // when that is null.
                Context context = ContextUtils.getApplicationContext();
                if (null != context) {
                    SystemHelper.vibrate(context, 200L);
                }
            }
        });
    }

    public static void showDialog(final Context context, final AlertDialog dialog) {
        // A null dialog is ignored. show is always posted through postRun, with no isShowing
        // check.
        if (null != dialog) {
            postRun(context, new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        // The keyboard is requested only if the view accepted focus. SHOW_IMPLICIT marks the
        // request as implicit, which the system may decline.
        if (view.requestFocus()) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @SuppressLint("ResourceType")
    public static void toast(final Context context, final String msg, final boolean forceDarkTheme) {
        postRun(context, new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                View view = toast.getView();
                // newer platforms may return no view for text toasts
                if (forceDarkTheme && view != null) {
                    // Dark styling tints the toast background with SRC_IN and recolors the
                    // standard message TextView. It relies on both being present in the returned
                    // view.
                    Drawable background = view.getBackground();
                    background.setColorFilter(ContextCompat.getColor(context, R.color.mosdk_pdf_viewer_night_mode_controller), PorterDuff.Mode.SRC_IN);
                    TextView toastMessage = view.findViewById(android.R.id.message);
                    toastMessage.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white_disabled_light));
                }
                // makeText and show both run inside the posted task, on the UI thread.
                toast.show();
            }
        });
    }

    public static boolean touchWithinBounds(MotionEvent event, View view) {
        boolean isWithinBounds = false;
        // Null inputs, or a view with zero width or height such as one not yet laid out, return
        // false.
        if (null != event && null != view && view.getWidth() != 0 && view.getHeight() != 0) {
            int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            // Bounds are inclusive in screen coordinates. A 50x40 view at (100, 200) accepts raw x
            // from 100 to 149 and y from 200 to 239, so x = 149.5 is outside.
            int viewMaxX = viewLocation[0] + view.getWidth() - 1;
            int viewMaxY = viewLocation[1] + view.getHeight() - 1;
            isWithinBounds = event.getRawX() <= (float) viewMaxX && event.getRawX() >= (float) viewLocation[0] &&
                    event.getRawY() <= (float) viewMaxY && event.getRawY() >= (float) viewLocation[1];
        }
        return isWithinBounds;
    }
}
