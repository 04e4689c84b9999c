/*
 * Plays a video from a URL inside an inflated control layout, drawing onto a SurfaceView added in
 * code. Taps on the start button move a string state through setState. That method alone updates
 * the loading spinner and button icon, restarts the progress ticker and posts the new state on the
 * EventBus. prepare builds a fresh MediaPlayer and prepares it asynchronously; onPrepared,
 * onCompletion and onError then move the state on. release, called from setUp, prepare and
 * detaching, drops the player, so a later tap prepares it anew.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * A video player: the start button plays, pauses and plays again; the bar shows and moves the
 * position. Each change of state is posted on the EventBus as a MessageEvent with the state's name.
 */
public class JCVideoPlayerStandard extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String STATE_NORMAL = "normal";
    public static final String STATE_PREPARING = "preparing";
    public static final String STATE_PLAYING = "playing";
    public static final String STATE_PAUSE = "pause";
    public static final String STATE_AUTO_COMPLETE = "complete";
    public static final String STATE_ERROR = "error";

    /**
     * Bound to the main looper, so progress ticks touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            showProgress();
            // Reschedules itself every 300 ms only while playing; in pause or complete it runs
            // once to show the final position.
            if (STATE_PLAYING.equals(state)) {
                handler.postDelayed(this, 300);
            }
        }
    };
    private final ImageView start;
    private final ProgressBar loading;
    private final TextView title;
    private final TextView current;
    private final TextView total;
    private final SeekBar seekBar;
    private final SurfaceView surface;
    private MediaPlayer player;
    private String url;
    private String state = STATE_NORMAL;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.jc_layout_standard, this);
        start = findViewById(R.id.start);
        loading = findViewById(R.id.loading);
        title = findViewById(R.id.title);
        current = findViewById(R.id.current);
        total = findViewById(R.id.total);
        seekBar = findViewById(R.id.bottom_seek_progress);
        // The holder callback attaches the player's display whenever this surface is created after
        // prepare ran.
        surface = new SurfaceView(context);
        ((ViewGroup) findViewById(R.id.surface_container)).addView(surface);
        surface.getHolder().addCallback(this);
        start.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setUp(String url, String title) {
        // Releasing first stops any running video, so the new URL never plays through an old
        // player.
        release();
        this.url = url;
        this.title.setText(title);
        setState(STATE_NORMAL);
    }

    public String getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), R.string.no_url, Toast.LENGTH_SHORT).show();
        } else if (player == null || STATE_NORMAL.equals(state) || STATE_ERROR.equals(state)) {
            prepare();
        } else if (STATE_PLAYING.equals(state)) {
            player.pause();
            setState(STATE_PAUSE);
        } else if (STATE_PAUSE.equals(state) || STATE_AUTO_COMPLETE.equals(state)) {
            // From complete, MediaPlayer.start plays again from the beginning.
            player.start();
            setState(STATE_PLAYING);
        }
    }

    private void prepare() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            // If the surface doesn't exist yet, surfaceCreated attaches it later.
            if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
                player.setDisplay(surface.getHolder());
            }
            player.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    /** Stops playing and frees the media player; the player can be started again. */
    public void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The bar's range is the duration in milliseconds, so its progress feeds seekTo directly.
        seekBar.setMax(mp.getDuration());
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void setState(String state) {
        this.state = state;
        loading.setVisibility(STATE_PREPARING.equals(state) ? VISIBLE : GONE);
        start.setVisibility(STATE_PREPARING.equals(state) ? INVISIBLE : VISIBLE);
        start.setImageResource(STATE_PLAYING.equals(state) ? R.drawable.jc_click_pause_selector
                : STATE_ERROR.equals(state) ? R.drawable.jc_click_error_selector : R.drawable.jc_click_play_selector);
        // Clearing any pending tick first keeps at most one ticker chain running. In the normal
        // state after setUp the player is null, so no tick starts.
        handler.removeCallbacks(progress);
        if (player != null && !STATE_PREPARING.equals(state) && !STATE_ERROR.equals(state)) {
            handler.post(progress);
        }
        // Posted on every call, even when the state is unchanged.
        EventBus.getDefault().post(new MessageEvent(state));
    }

    private void showProgress() {
        if (player == null) {
            return;
        }
        // At completion the bar is set to the full duration rather than the player's reported
        // position.
        int position = STATE_AUTO_COMPLETE.equals(state) ? player.getDuration() : player.getCurrentPosition();
        seekBar.setProgress(position);
        current.setText(time(position));
        total.setText(time(player.getDuration()));
    }

    /**
     * Minutes aren't capped at 59: 125430 ms gives 125 s, "02:05"; 3700000 ms gives "61:40".
     */
    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek. setProgress calls from showProgress also land here, and without
        // the fromUser test they would seek the player to where it already is.
        if (fromUser && player != null && !STATE_PREPARING.equals(state) && !STATE_ERROR.equals(state)) {
            player.seekTo(progress);
            current.setText(time(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // The display is taken off the destroyed surface; surfaceCreated sets it again.
            player.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // State is left as it was while the player is gone, so the next tap after reattaching
        // prepares from the start.
        release();
    }
}
