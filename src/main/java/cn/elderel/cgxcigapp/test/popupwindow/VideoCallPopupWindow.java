/*
 * Shows an incoming call or meeting invite as a popup built from layout_video_call_popup. The
 * constructor fills in the caller's name, invite text and avatar from the passed event, and wires
 * the hang-up and answer buttons to a ClickListener supplied later through setClickListener. It
 * also hides the soft keyboard once right away and again shortly after.
 */
package cn.elderel.cgxcigapp.test.popupwindow;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventSipEVent;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.view.window.WindowUtil;

import com.lxj.xpopup.core.BasePopupView;

public class VideoCallPopupWindow extends BasePopupView {
    /**
     * Stays null until setClickListener is called; until then, button taps do nothing.
     */
    private ClickListener listener;

    private TextView tvCallName;

    private ImageButton ibCallHangUp, ivCallAnswer;
    private TextView mInviteInfo;
    private ImageView mInviteAvatar;
    private Context mContext;

    public VideoCallPopupWindow(Context context, MessageEventSipEVent account) {
        super(context);
        mContext=context;
        tvCallName = (TextView) findViewById(R.id.call_name);
        ibCallHangUp = (ImageButton) findViewById(R.id.call_hang_up);
        ivCallAnswer = (ImageButton) findViewById(R.id.call_answer);
        mInviteInfo = (TextView) findViewById(R.id.call_invite_type);
        mInviteAvatar = (ImageView) findViewById(R.id.call_avatar);
        tvCallName.setText(account.message.getFromUserName());
        // Both lambdas read the listener field when tapped, not when created, so a listener set
        // after construction still receives the clicks.
        ibCallHangUp.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickCancel();
            }
        });
        ivCallAnswer.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickSure();
            }
        });
        // The message type picks the invite string. Type 110 also makes the rlReplayMessage and
        // rlChange rows visible. A type with no case leaves the invite text as the layout defines
        // it.
        switch (account.message.getType()) {
            case 100:
                showInviteInfo(R.string.suffix_invite_you_voice);
                break;
            case 110:
                showInviteInfo(R.string.suffix_invite_you_video);
                findViewById(R.id.rlReplayMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.rlChange).setVisibility(View.VISIBLE);
                break;
            case 3:
                showInviteInfo(R.string.tip_invite_voice_meeting);
                break;
            case 4:
                showInviteInfo(R.string.tip_invite_video_meeting);
                break;
            case 6:
                showInviteInfo(R.string.tip_invite_talk_meeting);
                break;
            case 9:
                showInviteInfo(R.string.tip_invite_live_meeting);
                break;
        }
        AvatarHelper.getInstance().displayAvatar(account.message.getFromUserName(), account.touserid, mInviteAvatar, true);
        WindowUtil.getInstance().hideKeyboard(mContext);
        // new Handler() binds to the constructing thread's Looper. The keyboard is hidden again
        // 200 ms later, which also covers a keyboard that appears after the first call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WindowUtil.getInstance().hideKeyboard(mContext);
            }
        }, 200);
    }

    /**
     * The parameter is a string resource id, not a call type. For example, a resource reading
     * "invites you" is shown as "invites you…".
     */
    private void showInviteInfo(int type) {
        mInviteInfo.setText(mContext.getString(type) + "…");
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.layout_video_call_popup;
    }

    /**
     * 设置按钮回调事件
     *
     * @param listener
     */
    public void setClickListener(ClickListener listener) {
        // Replaces any earlier listener; passing null stops taps from being forwarded.
        this.listener = listener;
    }

    /**
     * 监听类接口
     */
    public interface ClickListener {
        /**
         * 点击确定按钮事件
         */
        void onClickSure();

        /**
         * 点击取消按钮事件
         */
        void onClickCancel();
    }
}
