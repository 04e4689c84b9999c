/*
 * Drives the bottom input bar of a chat screen: the text editor with its @mention and send/record
 * button logic, a voice recorder, and a lazily inflated bottom panel that holds the emoji, tools
 * or phrase view. Each user action arrives at onClick or at the editor's TextWatcher, and from
 * there the action is forwarded to the ChatBottomListener set by the host, which does the actual
 * sending. The panel, the soft keyboard and the window's soft-input mode are kept in step:
 * callShowBottomView switches the window to adjust-nothing, and the delayed hideBottomTask hides
 * the panel and restores adjust-resize. Other state layered on the bar includes reply mode, the
 * public room menu with its popup submenus, multi-select actions, and the banned/lost-key flags
 * that disable input.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordController;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordListener;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.moverecord.MoveRecorderController;
import cn.elderel.cgxcigapp.test.chat.weichat.audio_x.VoicePlayer;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.AtBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.PublicMenu;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventRoomBan;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.MessageEventRequert;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.course.ChatRecordHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.db.InternationalizationHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AtCopyHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.InputMethodHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.service.bean.Question;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.XfileUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase.PhraseSendView;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.WebViewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HtmlUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.InputManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SmileyParser;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.filter.EmojiInputFilter;
import cn.elderel.cgxcigapp.test.chat.weichat.util.input.KeyboardPanelUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Must be built with an Activity context, because init casts it to reach the window and the
 * permission helper casts it to AppCompatActivity. Most child panels are ViewStubs inflated the
 * first time they are needed, so their fields stay null until then and every use checks for null.
 */
public class ChatBottomViewNew extends LinearLayout implements View.OnClickListener, ChatBottomView {

    /**
     * Values for mRightView: the record value means the voice, phrase and more buttons show, and
     * the send value means only the send button shows.
     */
    private static final int RIGHT_VIEW_RECORD = 0;
    private static final int RIGHT_VIEW_SNED = 1;
    /**
     * Gate for onInputState notifications; inputText clears it when it notifies and a timer sets
     * it back.
     */
    boolean inputState = true;
    private LayoutInflater mInflater;
    private Context mContext;
    private ChatBottomView.ChatBottomListener mBottomListener;
    private ChatBottomView.MoreSelectMenuListener mMoreSelectMenuListener;
    private LinearLayout lLMoreSelect;
    private LinearLayout mShotsLl;
    private RoundedImageView mShotsIv;
    private ViewStub lLMoreSelectStub;
    private LinearLayout lLTextMenu;
    private ViewStub lLTextMenuStub;
    private Button mRecordBtn;
    private AutoCompleteTextView mChatEdit;
    private ImageView mVoiceImgBtn;
    private ImageView btnCancelReplay;
    private View mUnfoldBtn;
    private ImageView mPhraseBtn;
    private ImageView mEmotionBtn;
    private Button mSendBtn;
    private ImageView mMoreBtn;
    private ViewGroup mChatFaceViewStub;
    private ChatFaceView mChatFaceView;
    private ViewStub mChatToolsViewStub;
    private ViewStub mPhraseSendViewStub;
    private ChatToolsView mChatToolsView;
    private PhraseSendView mPhraseSendView;
    private RecordController mRecordController;
    private ViewGroup rlChatMenu;

    private String roomJid;
    private String roomId;
    List<PublicMenu> mMenuDatas;
    private FrameLayout flPublicChatMenu;
    private ImageView meunImg1;
    private ImageView meunImg2;
    private ImageView meunImg3;
    private TextView meunText1;
    private TextView meunText2;
    private TextView meunText3;
    private View light1;
    private View light2;
    private View vBottomPanel;
    /**
     * Built in bindWindow; postHideBottomView and removeHideBottomTalk post and cancel this exact
     * instance on vBottomPanel, so it must not be replaced between the two calls.
     */
    private Runnable hideBottomTask;

    private TextView tvReplay;
    private View llReplay;
    private ChatMessage replayMessage;
    /**
     * True while a reply bar is showing; it keeps the voice button hidden in updateButton and
     * makes afterTextChanged restore the reply hint when the editor empties.
     */
    private boolean replayMode;
    private boolean isEquipment;
    private boolean isGroup;
    private int mRole;
    /**
     * Banned and isLost are tracked separately so that clearing one condition still leaves input
     * disabled when the other is set; see isAllBanned and isLostChatKeyGroup.
     */
    private boolean isBanned;
    private boolean isLost;
    /**
     * Kept in a field so updateText can detach and reattach the same watcher around a programmatic
     * text change.
     */
    private TextWatcher textWatcher;
    /**
     * Window of the host Activity, set once in bindWindow and read through getBarWindow for
     * dimming and soft-input changes.
     */
    private Window window;

    public ChatBottomViewNew(Context context) {
        super(context);
        init(context);
    }

    public ChatBottomViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatBottomViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Index i (0 to 2) is a position in mMenuDatas as set by fillRoomMenu, so that method must
     * have run with at least i+1 entries. An entry with a submenu opens a popup above the matching
     * label and dims the window to 60%; one without opens its URL in WebViewActivity.
     */
    private void publicMenuClick(int i) {
        if (XfileUtils.isNotEmpty(mMenuDatas.get(i).getMenuList())) {
            if (i == 0) {
                showPpWindow(mMenuDatas.get(i).getMenuList(), meunText1);
            } else if (i == 1) {
                showPpWindow(mMenuDatas.get(i).getMenuList(), meunText2);
            } else if (i == 2) {
                showPpWindow(mMenuDatas.get(i).getMenuList(), meunText3);
            }
            darkenBackground(0.6f);
        } else {
            String requestUrl = mMenuDatas.get(i).getUrl();

            // If building the request URL throws, the empty catch leaves requestUrl holding the
            // entry's raw URL, so the web page still opens with that address.
            try {
                requestUrl = HttpUtils.get().url(mMenuDatas.get(i).getUrl()).buildUrl(true, false);

            } catch (Exception e) {

            }
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", requestUrl);
            getContext().startActivity(intent);
        }
    }

    /**
     * Stored so a tools view inflated later gets the value through init; once the view exists the
     * value is also forwarded directly.
     */
    @Override
    public void setEquipment(boolean equipment) {
        isEquipment = equipment;
        if (mChatToolsView != null) {
            mChatToolsView.setEquipment(equipment);
        }
    }

    @Override
    public void setGroup(boolean isGroup, String roomId, String roomJid) {
        this.isGroup = isGroup;
        this.roomId = roomId;
        this.roomJid = roomJid;
        if (mChatToolsView != null) {
            mChatToolsView.setGroup(isGroup);
        }

    }

    @Override
    public void setChatBottomListener(ChatBottomView.ChatBottomListener listener) {
        mBottomListener = listener;
    }

    @Override
    public void setMoreSelectMenuListener(ChatBottomView.MoreSelectMenuListener moreSelectMenuListener) {
        mMoreSelectMenuListener = moreSelectMenuListener;
    }

    @Override
    public LinearLayout getmShotsLl() {
        return mShotsLl;
    }

    @Override
    public EditText getmChatEdit() {
        return mChatEdit;
    }

    @Override
    public void updateText(CharSequence text) {
        mChatEdit.removeTextChangedListener(textWatcher);
        mChatEdit.setText(text);
        if (text.length() == 0) {
            mChatEdit.setMaxLines(1);
        } else {
            mChatEdit.setMaxLines(3);
        }
        mChatEdit.addTextChangedListener(textWatcher);
        updateButton();
    }

    /**
     * Unlike updateText, the watcher stays attached, so the usual text-change handling runs; the
     * editor is made visible first, the cursor is placed after the last character and the keyboard
     * is opened.
     */
    @Override
    public void setText(String text) {
        changeRecordBtn(false);
        mChatEdit.setText(text);
        mChatEdit.setSelection(text.length());
        showKeyboard();
    }

    // 右侧是录音，还是发送按钮
    private int mRightView = RIGHT_VIEW_RECORD;

    @Override
    public void notifyAssistant() {
        if (mChatToolsView != null) {
            mChatToolsView.notifyAssistant();
        }
    }

    /**
     * Inflates the layout into this view, looks up children, wires listeners, filters and the text
     * watcher, creates the record controller and finally binds the Activity window. The order
     * matters: bindWindow needs the views found above and creates hideBottomTask, which the panel
     * toggles depend on.
     */
    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // 加载初始布局
        mInflater.inflate(R.layout.chat_bottom_new, this);
        // 聊天窗口底部
        mShotsLl = (LinearLayout) findViewById(R.id.b_shots_ll);
        mShotsIv = (RoundedImageView) findViewById(R.id.b_shots_iv);
        mVoiceImgBtn = (ImageView) findViewById(R.id.voice_img_btn);
        mUnfoldBtn = findViewById(R.id.btnUnfold);
        mPhraseBtn = findViewById(R.id.btnPhrase);
        // The phrase button is hidden at start when the app config turns phrases off; updateButton
        // and isBanned check the same flag before showing it again.
        if (!CoreManager.requireConfig(mContext).enablePhrase) {
            // 不允许使用
            mPhraseBtn.setVisibility(View.GONE);
        }
        llReplay = findViewById(R.id.llReplay);
        tvReplay = findViewById(R.id.tvReplay);
        btnCancelReplay = findViewById(R.id.btnCancelReplay);
        mChatEdit = (AutoCompleteTextView) findViewById(R.id.chat_edit);
        mRecordBtn = (Button) findViewById(R.id.record_btn);
        mEmotionBtn = (ImageView) findViewById(R.id.emotion_btn);
        mMoreBtn = (ImageView) findViewById(R.id.more_btn);
        mSendBtn = (Button) findViewById(R.id.send_btn);
        // 给发送按钮背景着色
        ButtonColorChange.tintBackground(mSendBtn);
        vBottomPanel = findViewById(R.id.vBottomPanel);
        // 表情
        mChatFaceViewStub = (ViewGroup) findViewById(R.id.chat_face_view_stub);
        // 工具
        mChatToolsViewStub = (ViewStub) findViewById(R.id.chat_tools_view_stub);
        // 短语
        mPhraseSendViewStub = (ViewStub) findViewById(R.id.phrase_send_view_stub);

        // rlChatMenu is the normal input row; it is swapped with the text menu (lLTextMenu) and
        // the multi-select bar (lLMoreSelect), so at most one of them is visible after each swap
        // method.
        rlChatMenu = (ViewGroup) findViewById(R.id.rl_chat_meun);
        flPublicChatMenu = (FrameLayout) findViewById(R.id.fl_public_menu);
        lLTextMenuStub = (ViewStub) findViewById(R.id.ll_show_public_meun_stub);
        flPublicChatMenu.setVisibility(GONE);


        // 多选
        lLMoreSelectStub = (ViewStub) findViewById(R.id.more_select_ll_stub);

        // 点击排版-弹起文字排版窗口
        flPublicChatMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextMeun();
            }
        });
        // 语音/键盘
        mVoiceImgBtn.setOnClickListener(this);
        // 聊天edittext窗口弹起
        mUnfoldBtn.setOnClickListener(this);
        // 短语
        mPhraseBtn.setOnClickListener(this);
        // 取消回复
        btnCancelReplay.setOnClickListener(this);
        // 点击edittext草稿框
        mChatEdit.setOnClickListener(this);
        // 表情
        mEmotionBtn.setOnClickListener(this);
        // 更多
        mMoreBtn.setOnClickListener(this);
        // 发送按钮
        mSendBtn.setOnClickListener(this);
        // 输入框焦点监听
        mChatEdit.setOnTouchListener((v, event) -> {
            // Returning false lets the touch go on to the normal editor handling after focus is
            // taken.
            mChatEdit.requestFocus();
            return false;
        });
        // Filters run in this order on every edit: the emoji filter first, then the length limit
        // taken from the limit_chat_message_text integer resource.
        mChatEdit.setFilters(new InputFilter[]{
                // 表情过滤
                new EmojiInputFilter(mContext),
                // 聊天字符限制
                new InputLimitFilter(getContext(), getResources().getInteger(R.integer.limit_chat_message_text))
        });
        // 配置草稿行数=1
        mChatEdit.setMaxLines(1);
        // Handles @mentions as whole units: removeAtBefore records the full range of any mention
        // span touched by a deletion, and removeAtAfter then deletes the rest of that range, so
        // one backspace removes the whole mention.
        textWatcher = new TextWatcher() {
            // Smallest start and largest end of the mention spans caught by the current deletion;
            // -1 means nothing is pending, and both are reset to -1 once removeAtAfter uses them.
            private int spanMinStart = -1;
            private int spanMaxEnd = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The framework's (start, count, after) are passed as (start, before, count), so
                // inside removeAtBefore "before" is the number of characters being replaced and
                // "count" the number replacing them.
                removeAtBefore(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 末尾输入@时通知选择@的成员
                if (count == 1 && start == s.length() - 1 && s.charAt(start) == '@') {
                    // Fires only when exactly one character was added and it is an '@' at the very
                    // end. mBottomListener is called without a null check, so the listener must be
                    // set before the user can type.
                    mBottomListener.sendAt();
                }

                // Must run before the span rebuild below, since it removes the remaining
                // characters of a mention whose span was cleared in beforeTextChanged.
                removeAtAfter(s, start, before, count);

                // Newly inserted text may carry mention spans (for example pasted text); each span
                // found for this room is recorded in the listener's span-to-AtBean map so later
                // deletions can find it.
                if (s instanceof Editable) {
                    AtCopyHelper.rebuildAtUserList(roomId, (Editable) s, start, count, (span, atUser) -> {
                        Map<ForegroundColorSpan, AtBean> map = mBottomListener.getAtBeanMap();
                        if (map != null) {
                            map.put(span, atUser);
                        }
                    });
                }

                // 决定草稿框下拉按钮
                updateContentFold();

                // 右侧按钮
                updateButton();

                // Called on every text change, so typing reports the input state to the listener
                // through inputText's timer logic.
                inputText();

                //动态设置输入框行数
                if (s.length() == 0) {
                    mChatEdit.setMaxLines(1);
                } else {
                    mChatEdit.setMaxLines(3);
                }
            }

            // 删除字符时，记录被删到的@成员的范围，在removeAtAfter中整体删除
            private void removeAtBefore(CharSequence source, int start, int before, int count) {
                // 删除字符串
                if (before > count && source instanceof Editable) {
                    // Only deletions count (before > count). The spans looked up cover [start +
                    // count, start + before), the part that disappears. Each span found in the
                    // listener's map is removed from the map and from the text, and its bounds
                    // widen spanMinStart and spanMaxEnd.
                    Map<ForegroundColorSpan, AtBean> map = mBottomListener.getAtBeanMap();
                    if (map == null || map.isEmpty()) {
                        return;
                    }
                    Editable editable = (Editable) source;
                    ForegroundColorSpan[] spans = editable.getSpans(start + count, start + before,
                            ForegroundColorSpan.class);
                    if (spans == null || spans.length == 0) {
                        return;
                    }
                    for (ForegroundColorSpan atUser : spans) {
                        AtBean atBean = map.remove(atUser);
                        if (atBean == null) {
                            continue;
                        }
                        int spanStart = editable.getSpanStart(atUser);
                        int spanEnd = editable.getSpanEnd(atUser);
                        editable.removeSpan(atUser);
                        if (spanMinStart == -1 || spanStart < spanMinStart) {
                            spanMinStart = spanStart;
                        }
                        if (spanMaxEnd == -1 || spanEnd > spanMaxEnd) {
                            spanMaxEnd = spanEnd;
                        }
                    }
                }
            }

            // Example: the text "hi @Tom " has a mention span over 3..8, and a backspace at index
            // 7 gives before 1, count 0. removeAtBefore recorded 3 and 8, so endIndex = 8 - (1 -
            // 0) = 7 and replace(3, 7, "") leaves "hi ".
            private void removeAtAfter(CharSequence source, int start, int before, int count) {
                if (spanMinStart != -1 && spanMaxEnd != -1 && count < before && source instanceof Editable) {
                    Editable editable = (Editable) source;
                    int startIndex = spanMinStart;
                    // The recorded end was measured before the deletion, so it is shifted left by
                    // the net number of removed characters to match the current text.
                    int endIndex = spanMaxEnd - (before - count);
                    spanMinStart = -1;
                    spanMaxEnd = -1;
                    editable.replace(startIndex, endIndex, "");
                }
            }

            // In reply mode an empty editor calls setReplay again with the stored message, which
            // rebuilds the reply bar and reopens the keyboard; non-empty text restores the normal
            // hint.
            @Override
            public void afterTextChanged(Editable s) {
                if (replayMode) {
                    String content = mChatEdit.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        setReplay(replayMessage);
                    } else {
                        mChatEdit.setHint(R.string.chat_input_hint);
                    }
                }
            }
        };
        mChatEdit.addTextChangedListener(textWatcher);

        // 这个是语音集成
        mRecordController = MoveRecorderController.create(mVoiceImgBtn, new RecordListener() {

            // Text produced by the recorder is sent like a typed message through sendText, so it
            // only goes out when a listener is set.
            @Override
            public void onSendText(String text) {
                onRecordCancel();
                sendText(text);
            }

            @Override
            public void onRecordSuccess(String filePath, int timeLen, List<String> voiceToText) {// 录音成功，得到语音文件路径、时长
                // A length below one, in the units the controller reports, is rejected with a
                // toast and nothing is sent.
                if (timeLen < 1) {
                    Toast.makeText(mContext, mContext.getString(R.string.chat_timeless), Toast.LENGTH_SHORT).show();
                } else {
                    if (mBottomListener != null) {
                        mBottomListener.sendVoice(filePath, timeLen, voiceToText);
                    }
                }

            }

            @Override
            public void onRecordCancel() {

            }

            // Stops any message audio that is playing before recording begins; this call also
            // needs the listener to be set.
            @Override
            public void onRecordStart() {// 取消语音播放
                mBottomListener.stopVoicePlay();
            }

        });
        // Checked only after the layout, watcher and recorder are set up, so a non-Activity
        // context fails here at the end of construction.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("ChatBottomView必须传入window, " +
                    "如果不能通过activity获取，就要修改相关逻辑");
        }
        // 底层布局放置软键盘
        Window window = ((Activity) context).getWindow();
        // Switches the window to adjust-resize and creates hideBottomTask; every later panel show
        // or hide depends on this call.
        bindWindow(window);
    }

    // 右侧按钮切换
    private void updateButton() {
        // The button set follows the editor's length, and the early return skips the visibility
        // changes when the mode is unchanged. Example: typing the first character flips record to
        // send, and typing a second character returns early.
        int rightView = mChatEdit.length() > 0 ? RIGHT_VIEW_SNED : RIGHT_VIEW_RECORD;
        if (rightView == mRightView)
            return;
        mRightView = rightView;
        if (rightView == RIGHT_VIEW_RECORD) {
            if (CoreManager.requireConfig(mContext).enablePhrase) {
                mPhraseBtn.setVisibility(View.VISIBLE);
            }
            if (!replayMode) {
                mVoiceImgBtn.setVisibility(View.VISIBLE);
            }
            mMoreBtn.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            mPhraseBtn.setVisibility(View.GONE);
            mVoiceImgBtn.setVisibility(View.GONE);
            mMoreBtn.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        }
    }

    // 上下收缩输入框
    private void updateContentFold() {
        // getLayout is null before the editor has been laid out; the unfold button is hidden and
        // the check is posted to run again after layout, which repeats until a layout exists.
        Layout layout = mChatEdit.getLayout();
        if (layout == null) {
            // 高度尚未测量完毕
            mUnfoldBtn.setVisibility(GONE);
            mChatEdit.post(this::updateContentFold);
            return;
        }
        int lines = layout.getLineCount();
        // 输入框的行数>=3则显示输入框下拉按钮
        if (lines >= 3) {
            mUnfoldBtn.setVisibility(VISIBLE);
        } else {
            mUnfoldBtn.setVisibility(GONE);
        }
    }

    /**
     * The first call notifies the listener right away and clears the flag. A call while the flag
     * is clear starts a one-second CountDownTimer whose onFinish sets the flag and calls back in,
     * which then notifies and clears it again.
     */
    private void inputText() {
        if (inputState) {
            inputState = false;
            if (mBottomListener != null) {
                mBottomListener.onInputState();
            }
        } else {
            CountDownTimer countDownTimer = new CountDownTimer(1000, 30000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    inputState = true;
                    inputText();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * The editor can take focus only while the window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        mChatEdit.setFocusable(hasWindowFocus);
        mChatEdit.setFocusableInTouchMode(hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    // 降低背景透明度
    public void darkenBackground(Float bgcolor) {
        // Sets the alpha on the host window's attributes and turns on FLAG_DIM_BEHIND;
        // publicMenuClick passes 0.6 when a submenu opens and the popup's dismiss listener passes
        // 1 to restore it.
        android.view.WindowManager.LayoutParams lp = getBarWindow().getAttributes();
        lp.alpha = bgcolor;
        getBarWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getBarWindow().setAttributes(lp);
    }

    // 语音输入切换
    private void changeRecordBtn(boolean change) {
        // The record button is treated as shown whenever it is not GONE; the method returns at
        // once when that already matches the request, so repeated calls do nothing.
        if ((mRecordBtn.getVisibility() != View.GONE) == change)
            return;
        if (change) {// 切换显示 longButton
            mChatEdit.setVisibility(View.GONE);
            mRecordBtn.setVisibility(View.VISIBLE);
            // 录音状态下显示键盘图标
            mVoiceImgBtn.setImageResource(R.mipmap.chat_bottom_keyboard);
            mMoreBtn.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {// 切换显示 editText
            mChatEdit.setVisibility(View.VISIBLE);
            mRecordBtn.setVisibility(View.GONE);
            // 录音状态
            mVoiceImgBtn.setImageResource(R.mipmap.chat_bottom_recording);
            if (!TextUtils.isEmpty(mChatEdit.getText())) {
                mMoreBtn.setVisibility(View.GONE);
                mSendBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isToolsShown() {
        return mChatToolsView != null && mChatToolsView.getVisibility() != View.GONE;
    }

    /**
     * The tools view is inflated from its stub and given the listener, room ids and flags the
     * first time it is shown; values set before that moment reach it only through this init call.
     */
    private void changeChatToolsView(boolean change) {
        if (isToolsShown() == change)
            return;
        if (change) {
            if (mChatToolsView == null) {
                mChatToolsView = (ChatToolsView) mChatToolsViewStub.inflate();
                // Reads disableLocationServer from the app config once, at inflation.
                mChatToolsView.init(mBottomListener, roomId, roomJid, isEquipment, isGroup,
                        CoreManager.requireConfig(getContext()).disableLocationServer);
            }
            mChatToolsView.setVisibility(View.VISIBLE);
            mMoreBtn.setImageResource(R.mipmap.chat_bottom_keyboard);
        } else {
            mChatToolsView.setVisibility(View.GONE);
            mMoreBtn.setImageResource(R.mipmap.chat_bottom_tool);
        }
    }

    private boolean isPhraseShown() {
        return mPhraseSendView != null && mPhraseSendView.getVisibility() != View.GONE;
    }

    /**
     * The phrase view is inflated only once, but init is called on every show and gets sendText,
     * so a chosen phrase goes to the listener like typed text.
     */
    private void changePhraseView(boolean change) {
        if (isPhraseShown() == change)
            return;
        if (change) {
            if (mPhraseSendView == null) {
                mPhraseSendView = (PhraseSendView) mPhraseSendViewStub.inflate();
            }
            mPhraseSendView.init(this::sendText);
            mPhraseSendView.setVisibility(View.VISIBLE);
            mPhraseBtn.setImageResource(R.mipmap.chat_bottom_keyboard);
        } else {
            mPhraseSendView.setVisibility(View.GONE);
            mPhraseBtn.setImageResource(R.mipmap.chat_bottom_phrase);
        }
    }

    private boolean isFaceShown() {
        return mChatFaceView != null && mChatFaceView.getVisibility() != View.GONE;
    }

    /**
     * The emoji view is created once inside the face container and keeps its click listener; later
     * calls only toggle visibility and the emoji button icon.
     */
    private void changeChatFaceView(boolean change) {
        if (isFaceShown() == change)
            return;
        if (change) {
            if (mChatFaceView == null) {
                mChatFaceView = ChatFaceView.create(mChatFaceViewStub);
                mChatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
                    @Override
                    public void onNormalFaceClick(SpannableString spanStr) {
                        // The cursor position is read before any edit; a "[del]" item acts as
                        // backspace instead of inserting text.
                        int index = mChatEdit.getSelectionStart();
                        // 退格键
                        if ("[del]".equals(spanStr.toString())) {
                            InputManager.backSpaceChatEdit(mChatEdit);
                        } else {
                            Editable edit = mChatEdit.getText();// 获取EditText的文字
                            if (mChatEdit.hasFocus()) {
                                edit.insert(index, spanStr);
                            } else {
                                // Without focus the emoji is appended at the end of the text
                                // instead of at the stale cursor index.
                                edit.insert(mChatEdit.getText().toString().length(), spanStr);
                            }
                        }
                    }

                    @Override
                    public void onDeleteClick() {
                        InputManager.backSpaceChatEdit(mChatEdit);
                    }

                    @Override
                    public void onSendClick() {
                        // Runs the same path as the send button, including its trim, empty check
                        // and @ routing.
                        mSendBtn.performClick();
                    }

                    @Override
                    public void onGifFaceClick(String collectionId) {
                        if (mBottomListener != null) {
                            mBottomListener.sendGif(collectionId);
                        }
                    }

                    @Override
                    public void onCollectionClick(String collectionId) {
                        if (mBottomListener != null) {
                            mBottomListener.sendCollection(collectionId);
                        }
                    }

                    @Override
                    public void onClickDice() {
                        if (mBottomListener != null) {
                            mBottomListener.clickDice();
                        }
                    }

                    @Override
                    public void onClickRPS() {
                        if (mBottomListener != null) {
                            mBottomListener.clickRPS();
                        }
                    }
                });
            }
            mChatFaceView.setVisibility(View.VISIBLE);
            mEmotionBtn.setImageResource(R.mipmap.chat_bottom_keyboard);
        } else {
            mChatFaceView.setVisibility(View.GONE);
            mEmotionBtn.setImageResource(R.mipmap.chat_bottom_emoji);
        }
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    public void sendText(String content) {
        // Ignored when no listener is set.
        if (mBottomListener != null) {
            mBottomListener.sendText(content);
        }
    }

    /**
     * Handles every button of the bar, the editor click and the multi-select buttons. Send is
     * handled before the UiUtils.isNormalClick check and therefore skips it; all other ids pass
     * through that check first.
     */
    @Override
    public void onClick(View v) {
        // While the tools view is in group-assistant mode a click first leaves that mode; only a
        // click on the editor goes on to normal handling.
        if (mChatToolsView != null && mChatToolsView.isGroupAssistant()) {
            // 群助手状态下先关闭群助手
            mChatToolsView.changeGroupAssistant();
            if (v.getId() != R.id.chat_edit) return;
        }
        // Nothing happens without a listener. The text is trimmed, so whitespace-only input counts
        // as empty and is not sent.
        if (v.getId() == R.id.send_btn) {
            if (mBottomListener != null) {
                String content = mChatEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {// 如果是空消息，将不处理
                    return;
                }

                if (content.contains("[") && content.contains("]")) {
                    List<String> emotions = SmileyParser.getInstance(mContext).findEmojiName(content);
                    for (int j = 0; j < emotions.size(); j++) {
                        InternationalizationHelper.getEmojiString(emotions.get(j));
                    }
                }
                // Any '@' in the text routes the message through sendAtMessage, even one that is
                // not part of a mention; otherwise sendText is used.
                if (content.contains("@")) {
                    mBottomListener.sendAtMessage(content);
                } else {
                    mBottomListener.sendText(content);
                }
                // 清空文本
                mChatEdit.setText("");
            }
        } else if (UiUtils.isNormalClick(v)) {
            // Each branch below handles one view id; ids not listed fall through with no effect.
            int id = v.getId();
            // 语音/键盘
            if (id == R.id.voice_img_btn) {
                // If the record-audio permission is missing, a request is made and the same click
                // is replayed through the callback once it is granted; this cast requires the
                // context to be an AppCompatActivity.
                if (!PermissionUtil.checkAndAutoRequestPermission((AppCompatActivity) mContext,
                        mContext.getString(R.string.permission_reason_voice_send),
                        32767,
                        () -> onClick(v), null, PermissionUtil.getRecordAudioPermissions())) {
                    return;
                }
                // The record controller is started only after the permission check has passed.
                mRecordController.onStart();
            }
            // 取消引用
            else if (id == R.id.btnCancelReplay) {
                // Leaving reply mode hides the reply bar and tells the listener, then returns to
                // keyboard input: any open panel is scheduled to hide and the editor replaces the
                // record button.
                resetReplay();
                mBottomListener.cancelReplay();
                if (isBottomViewShowing()) {
                    postHideBottomView();
                }
                changeRecordBtn(false);
                inputText();
            }
            // 点击输入框
            else if (id == R.id.chat_edit) {
                if (isBottomViewShowing()) {
                    postHideBottomView();
                }
                changeRecordBtn(false);
                inputText();
            }
            // 草稿框展开
            else if (id == R.id.btnUnfold) {
                // The full text goes to a larger edit dialog; when it is dismissed, its result
                // replaces the editor text and so runs through the watcher.
                ChatBottomEditDialog dialog = ChatBottomEditDialog.show(mContext, mChatEdit.getText());
                dialog.setOnDismissListener(v1 -> {
                    // 关闭文字草稿框后
                    mChatEdit.setText(dialog.getResult());
                });
            }
            // 表情
            else if (id == R.id.emotion_btn) {
                // A second tap while the emoji panel shows opens the keyboard and then hides the
                // panel after the 100 ms delay; otherwise the panel is shown with only the emoji
                // view, the editor is made visible and the keyboard is closed.
                if (isBottomViewShowing() && isFaceShown()) {
                    showKeyboard();
                    postHideBottomView();
                    mEmotionBtn.setImageResource(R.mipmap.chat_bottom_emoji);
                } else {

                    callShowBottomView();
                    changeChatFaceView(true);
                    changeChatToolsView(false);
                    changePhraseView(false);
                    changeRecordBtn(false);
                    closeKeyboard();
                    mEmotionBtn.setImageResource(R.mipmap.chat_bottom_keyboard);
                }
            }
            // 短语
            else if (id == R.id.btnPhrase) {
                if (isBottomViewShowing() && isPhraseShown()) {
                    showKeyboard();
                    postHideBottomView();
                    mPhraseBtn.setImageResource(R.mipmap.chat_bottom_phrase);
                } else {
                    callShowBottomView();
                    changeChatFaceView(false);
                    changeChatToolsView(false);
                    changePhraseView(true);
                    changeRecordBtn(false);
                    closeKeyboard();
                    mPhraseBtn.setImageResource(R.mipmap.chat_bottom_keyboard);
                }
            }
            // 点击更多
            else if (id == R.id.more_btn) {
                // Opening the tools panel ends reply mode first.
                if (replayMode) {
                    resetReplay();
                    mBottomListener.cancelReplay();
                }

                // 点击扩展更多-显示更多缩略图
                if (isBottomViewShowing() && isToolsShown()) {
                    // Same toggle pattern as the emoji button, but it swaps in the tools view.
                    showKeyboard();
                    postHideBottomView();
                    mMoreBtn.setImageResource(R.mipmap.chat_bottom_tool);
                } else {
                    callShowBottomView();
                    changeChatFaceView(false);
                    changeChatToolsView(true);
                    changePhraseView(false);
                    changeRecordBtn(false);
                    closeKeyboard();
                    mMoreBtn.setImageResource(R.mipmap.chat_bottom_keyboard);
                }


                // 获取最后一次截图的实际路径
                String screen_shots = PreferenceUtils.getString(mContext, "screen_shots", "No_Shots");
                // 判断是否存在最新截图
                if (!screen_shots.equals("No_Shots")) {
                    try {
                        if (screen_shots.startsWith("content")) {
                            Uri uri = Uri.parse(screen_shots);
                            String path = FileUtils.getPath(mContext, uri);
                            PreferenceUtils.putString(mContext, "screen_shots", path);
                            screen_shots = path;
                        }
                        File file = new File(screen_shots);
                        // 初始化miniGraph-视图
                        mShotsLl.setVisibility(VISIBLE);

                        ImageLoadHelper.showFile(mContext, file, mShotsIv);
                        // 计时器启动，5秒后恢复
                        CountDownTimer Timer = new CountDownTimer(5000, 1000) {
                            // After 5000 ms the thumbnail is hidden and the preference is set back
                            // to the No_Shots sentinel, so each screenshot is offered for at most
                            // five seconds after a tap.
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // 改变视图状态
                                mShotsLl.setVisibility(GONE);
                                // 恢复置空字符串
                                PreferenceUtils.putString(mContext, "screen_shots", "No_Shots");
                            }
                        }.start();

                    } catch (Exception e) {
                        Log.e("TAG", "截图地址异常");
                    }
                }
            }
            // 转发
            else if (id == R.id.more_select_forward_iv) {
                if (mMoreSelectMenuListener != null) {
                    mMoreSelectMenuListener.clickForwardMenu();
                }
            }
            // 收藏
            else if (id == R.id.more_select_collection_iv) {
                if (mMoreSelectMenuListener != null) {
                    mMoreSelectMenuListener.clickCollectionMenu();
                }
            }
            // 删除
            else if (id == R.id.more_select_delete_iv) {
                if (mMoreSelectMenuListener != null) {
                    mMoreSelectMenuListener.clickDeleteMenu();
                }
            }
            // email
            else if (id == R.id.more_select_email_iv) {
                if (mMoreSelectMenuListener != null) {
                    mMoreSelectMenuListener.clickEmailMenu();
                }
            }
        }
    }

    private void closeKeyboard() {
        InputMethodHelper.hideSoftInput(mChatEdit);
    }

    private void showKeyboard() {
        InputMethodHelper.showSoftInput(mChatEdit);
    }

    /**
     * Schedules the panel to hide (100 ms later) and closes the keyboard.
     */
    @Override
    public void reset() {
        postHideBottomView();
        closeKeyboard();
    }


    /**
     * Brings back the normal input row and hides the text menu and the multi-select bar if they
     * have been inflated.
     */
    private void showChatBottom() {
        rlChatMenu.setVisibility(View.VISIBLE);
        if (lLTextMenu != null) {
            lLTextMenu.setVisibility(View.GONE);
        }
        if (lLMoreSelect != null) {
            lLMoreSelect.setVisibility(View.GONE);
        }
    }

    // 显示排版窗体
    private void showTextMeun() {
        // Any panel is hidden and the keyboard closed before the input row is replaced by the
        // public text menu.
        if (isBottomViewShowing()) {
            postHideBottomView();
        }
        closeKeyboard();
        rlChatMenu.setVisibility(View.GONE);
        if (lLTextMenu != null) {
            lLTextMenu.setVisibility(View.VISIBLE);
        }
        if (lLMoreSelect != null) {
            lLMoreSelect.setVisibility(View.GONE);
        }
    }

    /**
     * The multi-select bar is inflated on first use and its four buttons are routed to onClick.
     * Showing it resets panels and keyboard and slides the bar in; hiding it slides the input row
     * back in.
     */
    @Override
    public void showMoreSelectMenu(boolean show) {
        if (lLMoreSelect == null) {
            lLMoreSelect = (LinearLayout) lLMoreSelectStub.inflate();
            // 以下是lLMoreSelect 布局中的子按钮
            lLMoreSelect.findViewById(R.id.more_select_forward_iv).setOnClickListener(this);
            lLMoreSelect.findViewById(R.id.more_select_collection_iv).setOnClickListener(this);
            lLMoreSelect.findViewById(R.id.more_select_delete_iv).setOnClickListener(this);
            lLMoreSelect.findViewById(R.id.more_select_email_iv).setOnClickListener(this);
        }

        // The same translate_dialog_in animation is used for the bar on show and for the input row
        // on hide.
        Animation go = AnimationUtils.loadAnimation(mContext, R.anim.translate_dialog_in);
        if (show) {
            reset();
            // 转发栏设置
            rlChatMenu.setVisibility(View.GONE);
            if (lLTextMenu != null) {
                lLTextMenu.setVisibility(View.GONE);
            }
            lLMoreSelect.startAnimation(go);
            lLMoreSelect.setVisibility(View.VISIBLE);

            // In a group whose stored is_send_card flag for this room is false (the default is
            // true), the collection button is hidden for any role other than 1 or 2; nothing in
            // this method shows it again.
            if (isGroup) {// 判断消息是否允许外发
                if (!PreferenceUtils.getBoolean(mContext, "is_send_card" + roomJid, true)) {
                    if (mRole != 1 && mRole != 2) {
                        lLMoreSelect.findViewById(R.id.more_select_collection_iv).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            rlChatMenu.startAnimation(go);
            rlChatMenu.setVisibility(View.VISIBLE);
            if (lLTextMenu != null) {
                lLTextMenu.setVisibility(View.GONE);
            }
            lLMoreSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Combines with isLost. Example: isLost is true and the ban is lifted, so input stays disabled
     * with the waiting-for-key hint; with isLost false the all-ban state is applied as given.
     */
    @Override
    public void isAllBanned(final boolean isAllBanned) {
        isBanned = isAllBanned;
        if (!isAllBanned && isLost) {
            isBanned(true, R.string.wait_muc_member_send_chat_key_group);
        } else {
            isBanned(isAllBanned, R.string.hint_all_ban);// 全员禁言
        }
    }

    /**
     * Mirror of isAllBanned: when the key is no longer lost but the all-ban flag is set, input
     * stays disabled with the all-ban hint.
     */
    @Override
    public void isLostChatKeyGroup(boolean isLost) {
        this.isLost = isLost;
        if (!isLost && isBanned) {
            isBanned(true, R.string.hint_all_ban);
        } else {
            isBanned(isLost, R.string.wait_muc_member_send_chat_key_group);
        }

    }

    /**
     * Disabling clears the editor, shrinks and centers the hint text, cancels any recording and
     * makes the buttons unclickable; enabling restores clickability, the size 15 text, the normal
     * hint and left gravity.
     */
    @Override
    public void isBanned(boolean isBanned, int pHint) {
        if (isBanned) {
            // The whole input row is shown at half opacity while input is blocked.
            rlChatMenu.setAlpha(0.5f);
            mVoiceImgBtn.setClickable(false);
            mChatEdit.setEnabled(false);
            mPhraseBtn.setVisibility(View.GONE);
            mRecordController.cancel();
            mEmotionBtn.setClickable(false);
            mMoreBtn.setClickable(false);
            mSendBtn.setClickable(false);
            mChatEdit.setTextSize(12);
            mChatEdit.setText("");
            mChatEdit.setHint(pHint);
            mChatEdit.setGravity(Gravity.CENTER);

            // 隐藏聊天窗口
            reset();
            // After the panels are reset the editor is made visible again so the ban hint can be
            // seen, and an EventRoomBan for this room is posted on the default EventBus.
            changeRecordBtn(false);
            EventBus.getDefault().post(new EventRoomBan(roomId, roomJid));
        } else {
            rlChatMenu.setAlpha(1f);
            mVoiceImgBtn.setClickable(true);
            mChatEdit.setEnabled(true);
            if (CoreManager.requireConfig(mContext).enablePhrase) {
                // 不允许使用，才不显示
                mPhraseBtn.setVisibility(View.VISIBLE);
            }
            mEmotionBtn.setClickable(true);
            mMoreBtn.setClickable(true);
            mSendBtn.setClickable(true);
            mChatEdit.setTextSize(15);
            mChatEdit.setHint(R.string.chat_input_hint);
            mChatEdit.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Lifecycle calls are forwarded to the record controller; the host Activity is expected to
     * call these.
     */
    @Override
    public void onResume() {
        if (mRecordController != null) {
            mRecordController.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mRecordController != null) {
            mRecordController.onPause();
        }
    }

    /**
     * Besides the recorder, this stops the shared VoicePlayer and resets the shared
     * ChatRecordHelper, which affects any other user of those singletons.
     */
    @Override
    public void onDestroy() {
        if (mRecordController != null) {
            mRecordController.onDestroy();
        }
        VoicePlayer.instance().stop();
        ChatRecordHelper.instance().reset();
    }

    /**
     * The menu layout is inflated and wired on the first call only. A null or empty list hides the
     * menu toggle and shows the normal input row; otherwise the list is stored for publicMenuClick
     * and the text menu is shown in place of the input row.
     */
    @Override
    public void fillRoomMenu(List<PublicMenu> menuDatas) {

        // Text views and divider views are cached in fields because both this method and the popup
        // code use them later.
        if (lLTextMenu == null) {
            lLTextMenu = (LinearLayout) lLTextMenuStub.inflate();
            meunImg1 = (ImageView) lLTextMenu.findViewById(R.id.meun_left_img1);
            meunImg2 = (ImageView) lLTextMenu.findViewById(R.id.meun_left_img2);
            meunImg3 = (ImageView) lLTextMenu.findViewById(R.id.meun_left_img3);
            meunText1 = (TextView) lLTextMenu.findViewById(R.id.meunText1);
            meunText2 = (TextView) lLTextMenu.findViewById(R.id.meunText2);
            meunText3 = (TextView) lLTextMenu.findViewById(R.id.meunText3);
            light1 = lLTextMenu.findViewById(R.id.meun_light1);
            light2 = lLTextMenu.findViewById(R.id.meun_light2);

            lLTextMenu.findViewById(R.id.ll_public_meun_1).setOnClickListener(publicMenuClickListener);
            lLTextMenu.findViewById(R.id.ll_public_meun_2).setOnClickListener(publicMenuClickListener);
            lLTextMenu.findViewById(R.id.ll_public_meun_3).setOnClickListener(publicMenuClickListener);

            lLTextMenu.findViewById(R.id.fl_text_meun).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChatBottom();
                }
            });
        }
        // With entries present, the text menu replaces the input row right away and the toggle
        // that reopens it is made visible.
        if (menuDatas == null || menuDatas.size() <= 0) {
            flPublicChatMenu.setVisibility(GONE);
            showChatBottom();
        } else {
            this.mMenuDatas = menuDatas;
            showTextMeun();
            flPublicChatMenu.setVisibility(VISIBLE);
            // At most three slots exist: one entry hides slots 2 and 3 and both dividers, two
            // entries hide slot 3 and the second divider, and three or more fill all three, so
            // entries after the third are never shown. The arrow image of a slot is made visible
            // when that entry has a submenu.
            switch (menuDatas.size()) {
                case 1:
                    meunText1.setText(menuDatas.get(0).getName());
                    // These lookups go through this view, which works because the menu layout was
                    // inflated into this view's tree.
                    findViewById(R.id.ll_public_meun_2).setVisibility(GONE);
                    findViewById(R.id.ll_public_meun_3).setVisibility(GONE);
                    light1.setVisibility(GONE);
                    light2.setVisibility(GONE);
                    if (XfileUtils.isNotEmpty(menuDatas.get(0).getMenuList())) {
                        meunImg1.setVisibility(VISIBLE);
                    }
                    break;
                case 2:
                    meunText1.setText(menuDatas.get(0).getName());
                    meunText2.setText(menuDatas.get(1).getName());
                    findViewById(R.id.ll_public_meun_2).setVisibility(VISIBLE);
                    light1.setVisibility(VISIBLE);
                    findViewById(R.id.ll_public_meun_3).setVisibility(GONE);
                    light2.setVisibility(GONE);
                    if (XfileUtils.isNotEmpty(menuDatas.get(0).getMenuList())) {
                        meunImg1.setVisibility(VISIBLE);
                    }
                    if (XfileUtils.isNotEmpty(menuDatas.get(1).getMenuList())) {
                        meunImg2.setVisibility(VISIBLE);
                    }
                    break;
                default:
                    meunText1.setText(menuDatas.get(0).getName());
                    meunText2.setText(menuDatas.get(1).getName());
                    meunText3.setText(menuDatas.get(2).getName());
                    findViewById(R.id.ll_public_meun_2).setVisibility(VISIBLE);
                    findViewById(R.id.ll_public_meun_3).setVisibility(VISIBLE);
                    light1.setVisibility(VISIBLE);
                    light2.setVisibility(VISIBLE);
                    if (XfileUtils.isNotEmpty(menuDatas.get(1).getMenuList())) {
                        meunImg2.setVisibility(VISIBLE);
                    }
                    if (XfileUtils.isNotEmpty(menuDatas.get(0).getMenuList())) {
                        meunImg1.setVisibility(VISIBLE);
                    }
                    if (XfileUtils.isNotEmpty(menuDatas.get(2).getMenuList())) {
                        meunImg3.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * 公共菜单 点击事件
     */
    OnClickListener publicMenuClickListener = new OnClickListener() {

        // Maps each of the three slot containers to its index in mMenuDatas.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // 参数表示是第几个菜单
            if (id == R.id.ll_public_meun_1) {
                publicMenuClick(0);
            } else if (id == R.id.ll_public_meun_2) {
                publicMenuClick(1);
            } else if (id == R.id.ll_public_meun_3) {
                publicMenuClick(2);
            }
        }
    };

    /**
     * 在菜单上方弹出子菜单列表
     */
    private void showPpWindow(final List<PublicMenu.MenuListBean> menuList, View v) {
        // The popup lists the submenu items; a tap on an item with a menuId posts a
        // MessageEventRequert built from the config's apiUrl plus that id and closes the popup,
        // while an item without one opens its URL in WebViewActivity and leaves the popup open.
        mInflater = LayoutInflater.from(getContext());
        /**创建PopuWindow*/
        final View vPopupWindow = mInflater.inflate(R.layout.dialog_list_menu, null, false);
        MyListView listView = (MyListView) vPopupWindow.findViewById(R.id.dialog_menu_lv);
        ChatBottomView.MyMenuAdapter adapter = new ChatBottomView.MyMenuAdapter(menuList);
        listView.setAdapter(adapter);
        // The last argument makes the popup focusable, so a tap outside it can dismiss it, which
        // in turn triggers the dismiss listener that undims the window.
        final PopupWindow popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PublicMenu.MenuListBean bean = menuList.get(position);
                // This URL is computed for every item; for items with a menuId it is replaced just
                // below.
                String requestUrl = HttpUtils.get().url(menuList.get(position).getUrl()).buildUrl(true, false);
                if (!TextUtils.isEmpty(bean.getMenuId())) {
                    AppConfig appConfig = CoreManager.requireConfig(MyApplication.getInstance());
                    requestUrl = HttpUtils.get().url(appConfig
                            .apiUrl + bean.getMenuId()).buildUrl(true, false);
                    MessageEventRequert messageEventRequert = new MessageEventRequert(requestUrl);
                    EventBus.getDefault().post(messageEventRequert);
                    popupWindow.dismiss();
                } else {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", requestUrl);
                    getContext().startActivity(intent);
                }
            }
        });

        // 弹窗关闭时恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }

        });
        //点击空白处 时
        popupWindow.setOutsideTouchable(true);
        // The backgroundDrawable line below uses a null bitmap, giving an empty drawable that
        // still lets outside touches dismiss the popup.
        popupWindow.setTouchable(true);
        //设置背景才能获得焦点，设置动画才有效果。
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // Measured with unspecified size so width and height are known before the popup is shown.
        popupWindow.getContentView().measure(0, 0);
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();//测量顶部控件的实际高度
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        // showAsDropDown puts the popup's top at the anchor's bottom, so moving it up by the popup
        // height plus the anchor height puts its bottom at the anchor's top; 35 more pixels leave
        // a gap.
        int itemHeight = v.getHeight();
        // 水平居中于菜单项
        double offsetLeft = (v.getWidth() - popupWidth) / 2.0;
        // 显示在菜单项上方
        int offsetTop = -popupHeight - itemHeight;
        // Example: anchor 300 x 120 px and popup 200 x 400 px give x = (300 - 200) / 2 = 50 after
        // rounding and y = -400 - 120 - 35 = -555.
        popupWindow.showAsDropDown(v, (int) (offsetLeft + 0.5), offsetTop - 35);
    }

    /**
     * Clears reply state and its bar and shows the voice button again; it does not notify the
     * listener, so callers call cancelReplay themselves.
     */
    @Override
    public void resetReplay() {
        replayMode = false;
        llReplay.setVisibility(GONE);
        tvReplay.setText("");
        mVoiceImgBtn.setVisibility(VISIBLE);
        btnCancelReplay.setVisibility(GONE);
    }

    /**
     * Shows a reply preview made of the reply label, the sender's short name when
     * MessageUtil.prefixName accepts the message type, and the message's simple content with
     * smileys rendered. The record button and all panels are closed so the editor is ready for
     * input.
     */
    @Override
    public void setReplay(final ChatMessage chat) {
        replayMode = true;
        replayMessage = chat;
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.replay_button)).append(" ");
        // The name prefix is added only for message types that prefixName accepts; other types
        // show the label and content alone.
        if (MessageUtil.prefixName(replayMessage.getType())) {
            sb.append(StringUtils.getShortName(replayMessage.getFromUserName())).append(": ");
        }
        sb.append(replayMessage.getSimpleContent(getContext()));
        String content = sb.toString();

        llReplay.setVisibility(VISIBLE);
        // 文字之前的图标
        tvReplay.setText(HtmlUtils.addSmileysToMessage(content, false));
        mVoiceImgBtn.setVisibility(GONE);
        btnCancelReplay.setVisibility(VISIBLE);

        changeRecordBtn(false);
        changeChatFaceView(false);
        changeChatToolsView(false);
        changePhraseView(false);

        // The editor is made focusable again, since onWindowFocusChanged may have turned that off.
        mChatEdit.setFocusable(true);
        mChatEdit.setFocusableInTouchMode(true);
        mChatEdit.requestFocus();
        // The soft keyboard is requested 300 ms later rather than at once, after focus has been
        // requested.
        mChatEdit.postDelayed(() -> {
            InputMethodManager mInputMethodManager = (InputMethodManager) mChatEdit.getContext().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.showSoftInput(mChatEdit, 0);
        }, 300);
    }

    /**
     * Null until init has reached bindWindow.
     */
    private Window getBarWindow() {
        return window;
    }

    /**
     * Sets adjust-resize, registers the keyboard listener on the window and builds hideBottomTask;
     * the task captures this window and sets it back to adjust-resize after hiding the panel.
     */
    private void bindWindow(Window window) {
        this.window = window;
        KeyboardPanelUtil.updateSoftInputMethod(window, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyboardPanelUtil.setKeyboardListener(this.window);

        // Hiding the panel before switching back to adjust-resize keeps the window from resizing
        // while the panel still takes space.
        hideBottomTask = () -> {
            hideBottomView();
            KeyboardPanelUtil.updateSoftInputMethod(window, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        };

    }

    /**
     * 延迟一定时间，隐藏底部view
     */
    private void postHideBottomView() {
        // Does nothing before bindWindow has created the task.
        if (hideBottomTask == null) {
            return;
        }
        // Hiding waits 100 ms; in the toggle branches showKeyboard runs first, so the panel keeps
        // its space while the keyboard opens, and callShowBottomView can cancel the pending hide.
        vBottomPanel.postDelayed(hideBottomTask, 100);
    }

    /**
     * Cancels a pending hide so a panel being shown is not closed by an earlier
     * postHideBottomView.
     */
    private void removeHideBottomTalk() {
        if (hideBottomTask == null) {
            return;
        }
        vBottomPanel.removeCallbacks(hideBottomTask);
    }

    /**
     * 设置底部view隐藏
     */
    private void hideBottomView() {
        // Hides the panel and every child view in it, resetting their button icons through the
        // change methods.
        vBottomPanel.setVisibility(View.GONE);
        changeChatFaceView(false);
        changeChatToolsView(false);
        changePhraseView(false);
    }

    /**
     * 设置底部view显示
     */
    private void showBottomView() {
        // The panel takes the keyboard's height so switching between keyboard and panel keeps the
        // input row in place.
        vBottomPanel.setVisibility(View.VISIBLE);
        // 底部面板高度取软键盘高度，至少230dp
        int sourceHeight = KeyboardPanelUtil.getKeyboardHeight(getContext());//当前显示高度
        int minHeight = DisplayUtil.dip2px(getContext(), 230);

        // The larger of the keyboard height and 230 dp is used. Example: a 600 px keyboard on a 3x
        // density screen gives a minimum of 690 px, so the panel is 690 px high; layout params are
        // changed only when the height differs.
        int layoutHeight = sourceHeight >= minHeight ? sourceHeight : minHeight;
        if (vBottomPanel.getHeight() != layoutHeight) {
            //动态更改底部高度vBottomPanel   处理界面偏移的问题
            ViewGroup.LayoutParams layoutParams = vBottomPanel.getLayoutParams();
            layoutParams.height = layoutHeight;
            vBottomPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * 底部view是否显示
     */
    private boolean isBottomViewShowing() {
        // Visibility of the panel alone decides this; which child is shown is checked separately
        // by isFaceShown, isToolsShown and isPhraseShown.
        return vBottomPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示底部view
     */
    private void callShowBottomView() {
        // Order matters: the pending hide is cancelled first, then the window stops resizing for
        // the keyboard, then the panel is shown at keyboard height.
        removeHideBottomTalk();

        // 显示底部view时窗口不随软键盘调整
        KeyboardPanelUtil.updateSoftInputMethod(getBarWindow(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        showBottomView();
    }

    /**
     * Each call installs a new adapter over the given questions; choosing a suggestion sends the
     * editor's current text through the two-argument sendText with true, and then clears the
     * editor.
     */
    @Override
    public void setAutoFillData(List<Question> auto) {
        mChatEdit.setAdapter(new ChatBottomView.SearchAutoFillAdapter(mContext,
                android.R.layout.simple_list_item_1, auto));
        // 设置item的点击事件
        mChatEdit.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is called without a null check here, so it must be set before
            // suggestions can be chosen.
            mBottomListener.sendText(mChatEdit.getText().toString(), true);
            mChatEdit.setText("");// 设置空字符串，和上面输入框
        });
    }

    /**
     * The role is read only in showMoreSelectMenu, where roles 1 and 2 keep the collection button
     * in groups that forbid forwarding.
     */
    @Override
    public void setRole(int role) {
        mRole = role;
    }
}
