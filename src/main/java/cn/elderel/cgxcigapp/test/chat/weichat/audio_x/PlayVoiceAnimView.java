/*
 * Shows a voice message as a duration label with a frame animation, and plays its audio through
 * VoiceManager. bindData (reached through either fillData overload) resolves a local file path and
 * downloads the audio from the message content when that file is missing; isDown records when the
 * file is ready. A tap that arrives before the download finishes is stored in clickStart, so the
 * download callback starts playback. If the view is bound to the clip VoiceManager is already
 * playing, it restarts its animation and hands itself to VoicePlayer. startAnim and stopAnim also
 * request and release audio focus.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio_x;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.circle.PublicMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.downloader.DownloadListener;
import cn.elderel.cgxcigapp.test.chat.weichat.downloader.Downloader;
import cn.elderel.cgxcigapp.test.chat.weichat.downloader.FailReason;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UploadCacheUtils;

import java.io.File;

public class PlayVoiceAnimView extends RelativeLayout implements VoiceAnimViewInterface {
    private static final String TAG = "VoiceAnimView";
    public static final int SHOW_PRO = 0;

    private TextView tvTime;
    private Context mContext;
    private ImageView ivAnim;
    AudioManager mAudioMgr;
    private String path;
    private boolean clickStart;
    private AnimationDrawable anim;
    private boolean direction;
    private String content;
    private String voiceMsgId;
    private boolean showSeekBar;
    private boolean isDown;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;

    public PlayVoiceAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public PlayVoiceAnimView(Context context) {
        this(context, null);
    }

    public PlayVoiceAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(getLayoutId(), this);
    }

    protected int getLayoutId() {
        return R.layout.view_voice_anim_play;
    }


    @Override
    public void bindData(boolean receiver, String messageId, String path, String content, int length, boolean isCircle) {
        // Reset per-binding flags so a tap recorded for a previously bound message cannot start
        // this one.
        clickStart = false;
        // Must run before initAnim and any animation call because it looks up ivAnim and tvTime;
        // both directions use the left-side views, and only the stored direction flag differs.
        setChatDirection(receiver, isCircle);
        voiceMsgId = messageId;
        this.path = path;
        this.content = content;
        // For example, a length of 5 is shown as 5''.
        tvTime.setText(length + "''");
        if (length >= 0) {
            showSeekBar = true;
        } else {
            showSeekBar = false;
        }
        initListener();
        initAnim();
        isDown = false;

        // With no local path, as with fillData(PublicMessage), which always passes null, a fresh
        // random .amr path is used; if no file exists there, the branch below downloads the audio.
        if (TextUtils.isEmpty(this.path)) {
            this.path = FileUtil.getRandomAudioAmrFile(MyApplication.getContext()).getAbsolutePath();
        }
        stopAnim();
        File file = new File(this.path);
        // Captured so the callback can tell whether this view has since been rebound to another
        // message.
        final String boundMsgId = messageId;
        if (!file.exists()) {
            // Fetches the audio named by content; the listener may run much later, after further
            // bindData calls.
            Downloader.getInstance().addDownload(this.content, new DownloadListener() {
                @Override
                public void onStarted(String uri, View view) {

                }

                @Override
                public void onComplete(String imageUri, String path, View view) {
                    // Drop a download that belongs to a message this view no longer shows;
                    // otherwise path and isDown would be set for the wrong message.
                    if (!TextUtils.equals(boundMsgId, voiceMsgId)) {
                        return;
                    }
                    // Adopt the path the downloader reports, which may differ from the path chosen
                    // above.
                    PlayVoiceAnimView.this.path = path;
                    isDown = true;
                    // A tap during the download set clickStart, so playback starts now without a
                    // second tap.
                    if (clickStart) {
                        PlayVoiceAnimView.this.start();
                    } else {
                        if (VoiceManager.instance().getState() == 2) {
                            //声音正在播放，如果是本声音，则需要切换声音对象
                            if (TextUtils.equals(PlayVoiceAnimView.this.path, VoiceManager.instance().mCurrtPath)) {
                                startAnim();
                                VoicePlayer.instance().changeVoice(PlayVoiceAnimView.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String failReason, FailReason failEntity, View view) {

                }

                @Override
                public void onCancelled(String cancelReason, View view) {

                }
            });
        } else {
            // File already on disk, so it can be played immediately.
            isDown = true;
            if (VoiceManager.instance().getState() == 2) {
                //声音正在播放，如果是本声音，则需要切换声音对象
                if (TextUtils.equals(PlayVoiceAnimView.this.path, VoiceManager.instance().mCurrtPath)) {
                    startAnim();
                    VoicePlayer.instance().changeVoice(PlayVoiceAnimView.this);
                }
            }
        }
    }

    private void setChatDirection(boolean isMySend, boolean isCircle) {
        direction = isMySend;
        ivAnim = (ImageView) findViewById(R.id.voice_anim_iv_left);
        tvTime = (TextView) findViewById(R.id.voice_time_tv_left);

        ivAnim.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void fillData(PublicMessage message) {
        // Circle posts are shown as received (first argument false) with no local path, and use
        // the length of the first audio, truncated to int.
        bindData(false,
                message.getMessageId(),
                null,
                message.getFirstAudio(),
                (int) message.getBody().getAudios().get(0).getLength(),
                true);
    }

    @Override
    public void fillData(ChatMessage msg) {
        // 如果是自己发的语音，取本地存的语音地址，有可能还没上传完成；发的其他人，取content
        String localPath = UploadCacheUtils.get(mContext, msg);
        bindData(msg.isMySend(),
                msg.getPacketId(),
                localPath,
                msg.getContent(),
                msg.getTimeLen(),
                false);
    }

    /**
     * 获取当前语音控件消息id
     */
    public String getVoiceMsgId() {
        return voiceMsgId;
    }

    public String getPath() {
        return path;
    }

    private void initAnim() {
        // Caches the background animation; startAnim and stopAnim work on the image drawable
        // instead.
        anim = (AnimationDrawable) ivAnim.getBackground();
    }


    private void initListener() {

    }

    private void requestAudioFocus() {
        if (mAudioMgr == null)
            mAudioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioMgr != null) {
            mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        if (mAudioMgr != null) {
            mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
            // Cleared so the next requestAudioFocus fetches the service again; a repeated abandon
            // without a request does nothing.
            mAudioMgr = null;
        }
    }

    /**
     * Plays only when the download is done and the file exists; a missing file is silently
     * ignored. Before the download is done, the tap is deferred through clickStart.
     */
    public void start() {
        if (isDown) {
            File file = new File(path);
            if (file.exists()) {
                VoiceManager.instance().play(file);
                // Registers this view with VoiceManager as the one tied to the clip just started.
                VoiceManager.instance().setVoiceAnimView(this);
                startAnim();
            }
        } else {
            clickStart = true;
        }
    }

    public void stop() {
        // The player is stopped only when VoiceManager reports state 2; the animation is reset
        // either way.
        if (VoiceManager.instance().getState() == 2) {
            VoiceManager.instance().stop();
        }
        stopAnim();
    }

    public void startAnim() {
        requestAudioFocus();
        ivAnim.setVisibility(View.VISIBLE);
        if (ivAnim.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) ivAnim.getDrawable();
            // AnimationDrawable.start() does nothing while already running, so it is stopped first
            // to force a fresh run from the current frame.
            anim.stop();
            anim.start();
        }
    }

    public void stopAnim() {
        // Releases the audio focus that startAnim requested.
        abandonAudioFocus();
        ivAnim.setVisibility(View.VISIBLE);
        if (ivAnim.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) ivAnim.getDrawable();
            anim.stop();
            // Returns to the first frame so a stopped view does not stay on a mid-animation frame.
            anim.selectDrawable(0);
        }
    }

    /**
     * Replaces the background with the animation for the stored direction and caches it again in
     * anim, showing its first frame.
     */
    private void resetAnim() {
        anim.stop();
        anim.selectDrawable(0);
        ivAnim.setBackground(null);
        if (direction) {
            ivAnim.setBackgroundResource(R.drawable.voice_play_right);
        } else {
            ivAnim.setBackgroundResource(R.drawable.voice_play_left);
        }
        anim = (AnimationDrawable) ivAnim.getBackground();
    }

}
