/*
 * Renders a shared to-do card whose message content is JSON. The card's title is shown, and its
 * link opens in the in-app web view when either the title or the card root is tapped. fillData
 * parses the content into a bean, keeps the link in urlTodo and sets click, long-press and touch
 * listeners on the title. The touch listener stores the press point that the long-press handler
 * later passes to the item menu. An optional translation block appears when the message has a
 * translation, and a long press on it offers to hide it, which clears it both in memory and in the
 * database.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.CustomizeShareTodoBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.me.FontSizeActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.WebViewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HtmlUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.MyImageSpan;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiSwitchHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.link.HttpTextView;
import cn.elderel.cgxcigapp.test.chat.weichat.view.TranslationHideWindow;
import cn.elderel.cgxcigapp.test.chat.weichat.view.selectable.SelectableTextHelper;
import cn.elderel.cgxcigapp.test.util.GsonUtil;

public class CustomizeShareTodoHolder extends AChatHolderInterface {


    public HttpTextView mTvContent;
    public TextView tvTranslation;
    public View rlTranslation;
    public TextView tvFireTime;
    private boolean isMultiCheck;
    /**
     * The position of the last ACTION_DOWN on the title in view coordinates; it stays null until
     * the first touch.
     */
    private Point eventPoint;
    /**
     * The link of the card now bound; it is null when the content does not parse, and both tap
     * paths then return without doing anything.
     */
    private String urlTodo = null;

    public CustomizeShareTodoHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * Screen width minus 146dp; for example a 1080px screen at density 3 gives 1080 - 438 = 642px.
     */
    public static int getMaxWidth(Context ctx) {
        return ScreenUtil.getScreenWidth(ctx) - ScreenUtil.dip2px(ctx, 146.0F);
    }


    @Override
    protected int itemLayoutId(boolean isMe) {
        return isMe ? R.layout.chat_from_item_customize_share_todo : R.layout.chat_to_item_customize_share_todo;
    }

    @Override
    protected void initView(View convertView) {
        rlTranslation = convertView.findViewById(R.id.rlTranslation);
        tvTranslation = convertView.findViewById(R.id.tvTranslation);

        mTvContent = convertView.findViewById(R.id.chat_title);


        mRootView = convertView.findViewById(R.id.chat_warp_view);
        // tv_fire_time is looked up only for received cards, so for sent cards the field stays
        // null.
        if (!isMysend) {
            tvFireTime = convertView.findViewById(R.id.tv_fire_time);
        }

        FontSizeActivity.initTextSize(mTvContent);
        TextViewHolder.initChatTextView(mTvContent, isMysend);
        // The translation width is capped only under the old UI.
        if (!UiSwitchHelper.isNewUi()) {
            tvTranslation.setMaxWidth(getMaxWidth(mContext));
        }
    }


    @Override
    protected void fillData(ChatMessage chatMessage) {
        String contentStr = chatMessage.getContent();
        String contentStrTemp = StringUtils.replaceSpecialChar(contentStr);
        // The title and the link both come from this bean, which is parsed from the cleaned
        // string.
        CustomizeShareTodoBean customizeShareTodoBean = GsonUtil.fromJson(contentStrTemp, CustomizeShareTodoBean.class);
        CharSequence text = HtmlUtils.transform200SpanString(contentStrTemp, true);
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) text;
            MyImageSpan[] spans = ssb.getSpans(0, ssb.length(), MyImageSpan.class);
            // Each MyImageSpan in the converted text is scaled by the user's font scale.
            float scale = FontSizeActivity.getFontScale(mContext);
            for (MyImageSpan span : spans) {
                span.setScale(scale);
            }
        }

        // The title and link are set when the content parses into a bean, and cleared otherwise.
        if (customizeShareTodoBean!=null) {
            mTvContent.setText(customizeShareTodoBean.getTitle());
            urlTodo=customizeShareTodoBean.getHref();
        } else {
            mTvContent.setText("");
            urlTodo = null;
        }


        // The listeners are set again on every bind and replace the ones from the previously bound
        // message.
        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetail();
            }
        });

        // 长按处理
        mTvContent.setOnLongClickListener(v -> {
            mTvContent.breakClick();
            // Passes the point stored by the touch listener, so the menu can be placed at the
            // place that was pressed.
            mHolderListener.onItemLongClick(v, eventPoint, this, mdata);
            return true;
        });


        mTvContent.setOnTouchListener((v, event) -> {
            // In multi-select mode the pending click is broken and the event is passed on without
            // recording a point.
            if (isMultiCheck) {
                mTvContent.breakClick();
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTvContent.resetClick();
                    // 记录点击点位置
                    eventPoint = new Point((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release or cancel, if a SelectableTextHelper is tagged on the view,
                    // ensureSelection runs after the current event has been handled, through post.
                    Object object = mTvContent.getTag(R.id.selectable_helper);
                    if (object instanceof SelectableTextHelper) {
                        final SelectableTextHelper mSelectableTextHelper = (SelectableTextHelper) object;
                        v.post(() -> {
                            mSelectableTextHelper.ensureSelection();
                        });
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still run.
            return false;
        });


        if (rlTranslation != null && tvTranslation != null) {
            // A null or empty translation hides the block and removes its listener, so a recycled
            // view keeps no handler from an earlier message.
            if (TextUtils.isEmpty(chatMessage.getTranslation())) {
                rlTranslation.setVisibility(View.GONE);
                rlTranslation.setOnLongClickListener(null);
            } else {
                rlTranslation.setVisibility(View.VISIBLE);
                tvTranslation.setText(chatMessage.getTranslation());

                rlTranslation.setOnLongClickListener(v -> {
                    TranslationHideWindow window = new TranslationHideWindow(v.getContext(), view -> {
                        // The translation is set to null before the database write, so null is
                        // what gets stored. The conversation key is the other party: the to-user
                        // for sent messages and the from-user for received ones.
                        chatMessage.setTranslation(null);
                        // 更新数据库
                        ChatMessageDao.getInstance().updateTranslation(mLoginUserId,
                                chatMessage.isMySend() ? chatMessage.getToUserId() : chatMessage.getFromUserId(),
                                chatMessage.getPacketId(), chatMessage.getTranslation());

                        rlTranslation.setVisibility(View.GONE);
                        rlTranslation.setOnLongClickListener(null);
                    });
                    // A negative offset places the popup above the anchor; for example a window
                    // height of 120 and a view height of 60 give -180.
                    int offsetY = 0 - window.getHeight() - v.getHeight();
                    window.showAsDropDown(rlTranslation, 0, offsetY);
                    return true;
                });
            }
        }
    }

    private void toDetail() {
        if(urlTodo==null) return;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // Opens the link with an empty download URL and a flag that marks the page as coming from
        // a customized share.
        intent.putExtra("url", urlTodo);
        intent.putExtra("download_url", "");
        intent.putExtra("fromCustomizeShare", true);
        mContext.startActivity(intent);
    }

    @Override
    protected void onRootClick(View v) {
        // Does the same as toDetail, so a tap on the card root and a tap on the title open the
        // same page.
        if (null == urlTodo) return;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", urlTodo);
        intent.putExtra("download_url", "");
        intent.putExtra("fromCustomizeShare", true);
        mContext.startActivity(intent);
    }

}
