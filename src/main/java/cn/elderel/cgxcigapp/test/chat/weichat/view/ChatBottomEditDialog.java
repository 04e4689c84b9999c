/*
 * Shows a bottom-anchored dialog for editing a chat message, with an emoji panel that takes the
 * place of the soft keyboard. show() stores the text, shows the dialog (which runs onCreate, then
 * initView and initWindow), and sets the host activity's window to ADJUST_NOTHING. The emoji
 * button switches between keyboard and panel. Opening the panel cancels any pending hide, sets the
 * dialog window to ADJUST_NOTHING and sizes the panel to the keyboard height. Returning to the
 * keyboard posts hideBottomTask 100 ms later, which hides the panel and restores ADJUST_RESIZE.
 * getResult() reads the editor's live text.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.InputMethodHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.InputManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.input.KeyboardPanelUtil;

public class ChatBottomEditDialog extends Dialog {
    private EditText etContent;
    private ImageView btnEmoji;
    private ChatFaceView chatFaceView;

    private CharSequence text;
    private Context ctx;

    private Runnable hideBottomTask;

    private ChatBottomEditDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public static ChatBottomEditDialog show(Context ctx, CharSequence text) {
        ChatBottomEditDialog dialog = new ChatBottomEditDialog(ctx);
        // ctx and text must be assigned before show(), because the first show() runs onCreate, and
        // initView reads text there.
        dialog.ctx = ctx;
        dialog.text = text;
        dialog.show();
        // The host window is only adjusted when the context is an Activity; other contexts leave
        // it unchanged.
        if (ctx instanceof Activity) {
            KeyboardPanelUtil.updateSoftInputMethod(((Activity)ctx).getWindow(),
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_bottom_edit);
        // A touch outside the dialog dismisses it, like the fold button.
        setCanceledOnTouchOutside(true);
        initView();
        initWindow();
    }

    private void initView() {
        findViewById(R.id.btnFold).setOnClickListener(v -> {
            dismiss();
        });

        etContent = findViewById(R.id.etContent);
        etContent.setText(text);
        // Places the cursor after the seeded text, e.g. "hi" gives selection 2.
        etContent.setSelection(etContent.getText().length());
        // Tapping the editor while the panel is open brings the keyboard back, so the panel is
        // hidden after the delay and the icon returns to the emoji image.
        etContent.setOnClickListener(view -> {
            postHideBottomView();
            btnEmoji.setImageResource(R.mipmap.chat_bottom_emoji);
        });

        // Focus is requested through post so it runs after the current pass of the view's message
        // queue rather than during onCreate.
        etContent.post(()-> etContent.requestFocus()
        );

        btnEmoji = findViewById(R.id.btnEmoji);
        btnEmoji.setOnClickListener(view -> {
            if (chatFaceView.getVisibility() == View.VISIBLE) {
                // The keyboard is shown at once, but the panel is only hidden 100 ms later through
                // hideBottomTask.
                showKeyboard();
                postHideBottomView();
                btnEmoji.setImageResource(R.mipmap.chat_bottom_emoji);
            } else {
                // ADJUST_NOTHING is set inside callShowBottomView before the keyboard is closed,
                // so the keyboard leaving does not resize the dialog window.
                callShowBottomView();
                closeKeyboard();
                btnEmoji.setImageResource(R.mipmap.chat_bottom_keyboard);
            }
        });

        chatFaceView = findViewById(R.id.chat_face_view);
        chatFaceView.setEmojiOnly();
        chatFaceView.setEmotionClickListener(new ChatFaceView.EmotionClickListener() {
            @Override
            public void onCollectionClick(String collection) {
            }

            @Override
            public void onGifFaceClick(String emoJi) {
            }

            @Override
            public void onNormalFaceClick(SpannableString emotionName) {
                int cursor = etContent.getSelectionStart();
                // The "[del]" entry works as backspace instead of being inserted.
                if ("[del]".equals(emotionName.toString())) {
                    InputManager.backSpaceChatEdit(etContent);

                } else {
                    // With focus, the emoji goes in at the cursor; without focus it is appended,
                    // e.g. "abc" gets it at index 3.
                    if (etContent.hasFocus()) {
                        etContent.getText().insert(cursor, emotionName);
                    } else {
                        etContent.getText().insert(etContent.getText().toString().length(), emotionName);
                    }
                }
            }

            @Override
            public void onDeleteClick() {
                InputManager.backSpaceChatEdit(etContent);
            }

            @Override
            public void onSendClick() {
                // The panel's send action inserts a newline at the selection end; the dialog sends
                // nothing itself.
                etContent.getText().insert(etContent.getSelectionEnd(), "\n");
            }

            @Override
            public void onClickDice() {

            }
        });
    }

    private void closeKeyboard() {
        InputMethodHelper.hideSoftInput(etContent);
    }

    private void showKeyboard() {
        InputMethodHelper.showSoftInput(etContent);
    }

    private void bindWindow() {
        Window window = getWindow();
        updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyboardPanelUtil.setKeyboardListener(window);
        // A single task instance is kept so removeHideBottomTalk can cancel exactly the callback
        // that postHideBottomView queued.
        hideBottomTask = () -> {
            hideBottomView();
            updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        };
    }

    private void updateSoftInputMethod(int typeParam) {
        Window window = getWindow();
        KeyboardPanelUtil.updateSoftInputMethod(window, typeParam);
    }

    private void postHideBottomView() {
        // hideBottomTask stays null until bindWindow runs from initWindow, and until then this
        // does nothing.
        if (hideBottomTask == null) {
            return;
        }
        chatFaceView.postDelayed(hideBottomTask, 100);
    }

    private void callShowBottomView() {
        // Cancels a queued hide so that it cannot collapse the panel that is about to be shown.
        removeHideBottomTalk();
        updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        showBottomView();
    }

    private void removeHideBottomTalk() {
        if (hideBottomTask == null) {
            return;
        }
        chatFaceView.removeCallbacks(hideBottomTask);
    }

    private void hideBottomView() {
        chatFaceView.setVisibility(View.GONE);
    }

    private void showBottomView() {
        chatFaceView.setVisibility(View.VISIBLE);

        // The panel is at least 230dp tall in pixels: a reported keyboard height of 400 px with a
        // 600 px minimum yields 600 px.
        int keyboardHeight = KeyboardPanelUtil.getKeyboardHeight(getContext());
        int minHeight = DisplayUtil.dip2px(getContext(), 230);
        if (keyboardHeight < minHeight) {
            keyboardHeight = minHeight;
        }

        // Layout params are only reset when the height differs, so repeated openings at the same
        // size do not request a new layout.
        if (chatFaceView.getHeight() != keyboardHeight) {
            ViewGroup.LayoutParams params = chatFaceView.getLayoutParams();
            params.height = keyboardHeight;
            chatFaceView.setLayoutParams(params);
        }
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full screen width, together with bottom gravity, makes the dialog span the bottom edge.
        layoutParams.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.BottomDialog_Animation);

        bindWindow();
    }

    /**
     * Returns the editor's Editable itself, so later edits show through. etContent is only set in
     * onCreate, which show() triggers.
     */
    public CharSequence getResult() {
        return etContent.getText();
    }
}
