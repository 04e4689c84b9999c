/*
 * Shows a voice message as a play icon, a mm:ss length and a ChatVoiceWaveView, and links it to
 * playback through VoiceManager. bindData sets the colours and the length, works out a local file
 * path and downloads the file when it is missing and the message has not expired. A tap before the
 * download finishes is remembered in clickStart and acted on when the download completes. If
 * VoiceManager reports state 2 with this view's path as its current path, binding resumes the
 * animation and passes this view to VoicePlayer. startAnim and stopAnim pair audio focus requests
 * with the icon and the wave animation.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio_x;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewVoiceAnimView extends LinearLayout implements VoiceAnimViewInterface {
    private static final String TAG = "NewVoiceAnimView";
    private Context mContext;
    private ImageView ivPlay;
    private TextView tvLength;
    private ChatVoiceWaveView chatVoiceWaveView;
    AudioManager mAudioMgr;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;

    private String voiceMsgId;
    private String path;
    private String content;
    private boolean expired;
    /**
     * Set by start() while the file is still downloading, so the finished download starts
     * playback.
     */
    private boolean clickStart;
    /**
     * True once path points at a file that exists locally or has finished downloading.
     */
    private boolean isDown;
    private boolean direction;

    public NewVoiceAnimView(Context context) {
        this(context, null);
    }

    public NewVoiceAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewVoiceAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_new_voice_anim, this);
        ivPlay = findViewById(R.id.ivPlay);
        tvLength = findViewById(R.id.tvLength);
        chatVoiceWaveView = findViewById(R.id.chatVoiceWaveView);
    }

    private void setChatDirection(boolean sender, boolean isPublic) {
        direction = sender;
        int color = 0xff111111;
        // Senders draw in white and receivers in near-black. The same colour goes to the icon
        // tint, the length text and the waveform bars.
        if (sender) {
            //发送 0xffffffff
            color = 0xffffffff;
            //接收 0xff111111
        }
        ivPlay.setImageTintList(ColorStateList.valueOf(color));
        tvLength.setTextColor(color);
        chatVoiceWaveView.setColor(color);
    }

    @Override
    public void bindData(boolean sender, String messageId,
                         String uri, String content, int timeLen, boolean isPublic) {
        // Each bind clears the pending click and the download state, since the view can be reused
        // for another message.
        clickStart = false;
        setChatDirection(sender, isPublic);
        voiceMsgId = messageId;
        path = uri;
        this.content = content;

        tvLength.setText(getTimeLenString(timeLen));
        chatVoiceWaveView.setVoiceLength(timeLen);
        isDown = false;
        // Without a uri, path becomes a new random .amr file path from FileUtil; a completed
        // download replaces it.
        if (TextUtils.isEmpty(path)) {// 文件不存在
            path = FileUtil.getRandomAudioAmrFile(MyApplication.getContext()).getAbsolutePath();
        }
        // Stops any animation left over from the view's previous message before checking whether
        // this one is playing.
        stopAnim();

        if (!new File(path).exists()) {
            // 文件不存在
            if (!expired) {//未过期
                // Captured so a late callback can tell whether the view has since been bound to
                // another message. If content has changed, the result is ignored.
                final String boundContent = this.content;
                Downloader.getInstance().addDownload(this.content, new DownloadListener() {
                    @Override
                    public void onStarted(String uri, View view) {
                    }

                    @Override
                    public void onComplete(String uri, String resultUri, View view) {
                        if (!TextUtils.equals(boundContent, NewVoiceAnimView.this.content)) {
                            return;
                        }
                        path = resultUri;
                        isDown = true;
                        if (clickStart) {
                            // The user tapped play while the download was running, so playback
                            // starts now.
                            NewVoiceAnimView.this.start();
                        } else {
                            if (VoiceManager.instance().getState() == 2) {
                                if (TextUtils.equals(path, VoiceManager.instance().mCurrtPath)) {
                                    startAnim();
                                    VoicePlayer.instance().changeVoice(NewVoiceAnimView.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String uri, FailReason reason, View view) {
                    }

                    @Override
                    public void onCancelled(String uri, View view) {
                    }
                });
            }
        } else {
            // The file is already on disk, so start() can play it at once.
            isDown = true;
            // 文件存在
            if (VoiceManager.instance().getState() == 2) {
                if (TextUtils.equals(path, VoiceManager.instance().mCurrtPath)) {
                    startAnim();
                    VoicePlayer.instance().changeVoice(NewVoiceAnimView.this);
                }
            }
        }
    }

    private String getTimeLenString(int timeLen) {
        int m = timeLen / 60;
        int s = timeLen % 60;
        // For example, 75 seconds gives 01:15.
        return String.format("%02d:%02d", m, s);
    }

    @Override
    public void fillData(PublicMessage message) {
        // The uri is null, so path always falls back to a random file and the audio comes from the
        // first audio's address via the download.
        bindData(false, message.getEmojiId(), null,
                message.getFirstAudio(), (int) message.getBody().getAudios().get(0).getLength(), true);
    }

    @Override
    public void fillData(ChatMessage msg) {
        // Set before bindData, because bindData reads expired to decide whether to download.
        expired = msg.getIsExpired() == 1;
        bindData(msg.isMySend(), msg.getPacketId(), UploadCacheUtils.get(mContext, msg), msg.getContent(),
                msg.getTimeLen(), false);
    }

    @Override
    public String getVoiceMsgId() {
        return voiceMsgId;
    }

    public String getPath() {
        return path;
    }

    private void requestAudioFocus() {
        if (this.mAudioMgr == null) {
            this.mAudioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (this.mAudioMgr != null) {
            // Requests transient focus on the music stream each time the animation starts,
            // fetching the AudioManager on first use.
            this.mAudioMgr.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        if (this.mAudioMgr != null) {
            this.mAudioMgr.abandonAudioFocus(this.mAudioFocusChangeListener);
            // Cleared so the next request fetches the manager again.
            this.mAudioMgr = null;
        }
    }

    @Override
    public void start() {
        // Before the download completes, only the click is recorded. The existence check skips
        // playback when no file is at path.
        if (isDown) {
            File f = new File(path);
            if (f.exists()) {
                VoiceManager.instance().play(f);
                VoiceManager.instance().setVoiceAnimView(this);
                startAnim();
            }
        } else {
            clickStart = true;
        }
    }

    @Override
    public void stop() {
        // Asks VoiceManager to stop only when its state is 2, then always resets the icon and the
        // waveform.
        if (VoiceManager.instance().getState() == 2) {
            VoiceManager.instance().stop();
        }
        stopAnim();
    }

    public void startAnim() {
        requestAudioFocus();

        ivPlay.setImageResource(R.mipmap.chat_voice_pause);
        //波浪扩散
        chatVoiceWaveView.start();
    }

    @Override
    public void stopAnim() {
        abandonAudioFocus();

        ivPlay.setImageResource(R.mipmap.chat_voice_play);
        // Stopping the wave view lights every bar rather than dimming them.
        chatVoiceWaveView.stop();
    }
}
