/*
 * Defines the contract for the chat screen's bottom input bar. Hosts configure the bar through its
 * methods (group, role, bans, reply, autofill, menus, lifecycle), and the bar reports user actions
 * back through ChatBottomListener and MoreSelectMenuListener. MyMenuAdapter lists public menu
 * names, and SearchAutoFillAdapter filters Question entries into suggestion strings. create()
 * picks the new or old implementation using UiSwitchHelper.isNewUi(), attaches it to the root as a
 * full-width, wrap-height child and returns it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.AtBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.PublicMenu;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.assistant.GroupAssistantDetail;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.service.bean.Question;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiSwitchHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面底部布局
 */

public interface ChatBottomView {

    void setChatBottomListener(ChatBottomListener listener);

    void setText(String text);

    View getmShotsLl();

    EditText getmChatEdit();

    void showMoreSelectMenu(boolean isShow);

    void setMoreSelectMenuListener(MoreSelectMenuListener listener);

    void reset();

    void setGroup(boolean isGroupChat, String roomId, String roomJid);

    void setAutoFillData(List<Question> data);

    void setEquipment(boolean equipment);

    void setRole(int role);

    void isAllBanned(boolean all);

    void isBanned(boolean banned, int role);

    void isLostChatKeyGroup(boolean banned);

    void updateText(CharSequence text);

    // 引用消息回复内容
    void setReplay(ChatMessage message);

    void resetReplay();

    void onResume();

    void onPause();

    void onDestroy();

    void fillRoomMenu(List<PublicMenu> menuList);

    void notifyAssistant();

    /**
     * The signature matches View.postDelayed, so an implementation that is a View satisfies it
     * without extra code.
     */
    boolean postDelayed(Runnable action, long delayMillis);

    interface MoreSelectMenuListener {
        void clickForwardMenu();

        void clickDeleteMenu();

        void clickEmailMenu();

        void clickCollectionMenu();
    }

    interface ChatBottomListener {
        void clickLocalVideo();

        void clickRedpacket();

        void clickStartRecord();

        void clickShake();

        void clickLocation();

        void clickFile();

        void clickCollection();

        /**
         * Listeners that do not override this report no mention map and get null.
         */
        default Map<ForegroundColorSpan, AtBean> getAtBeanMap() {
            return null;
        }

        void sendAt();

        void sendGif(String emoJi);

        void sendCollection(String emoJi);

        /**
         * Several listener methods, this one among them, default to doing nothing, so a listener
         * only overrides the actions it supports.
         */
        default void cancelReplay() {
        }

        void stopVoicePlay();

        void clickMeeting();

        void onInputState();

        void clickPhoto();

        void clickCamera();

        void clickCard();

        default void clickVote() {
        }

        void clickContact();

        void clickLive();

        void sendVoice(String mVoiceFileName, int mPlayTime, List<String> ait);

        void sendText(String msg);

        /**
         * The two-argument overload is a no-op unless overridden and does not delegate to
         * sendText(String).
         */
        default void sendText(String msg, boolean forceSend) {
        }

        void sendAtMessage(String msg);

        void clickGroupAssistant(GroupAssistantDetail assistant);

        default void clickComment() {
        }

        void clickTransferMoney();

        default void clickDice() {
        }

        default void clickRPS() {
        }
    }

    class MyMenuAdapter extends BaseAdapter {
        List<PublicMenu.MenuListBean> menuList;

        public MyMenuAdapter(List<PublicMenu.MenuListBean> menuList) {
            this.menuList = menuList;
        }

        @Override
        public int getCount() {
            // A null menu list is shown as zero rows instead of failing.
            return menuList == null ? 0 : menuList.size();
        }

        @Override
        public Object getItem(int i) {
            // The item is the position itself, not the menu bean; callers needing the bean must
            // index menuList.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated for every call and the recycled view is ignored, with no
            // parent passed to inflate.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_text, null);
            TextView textView = view.findViewById(R.id.tv_item_number);
            textView.setText(menuList.get(i).getName());
            return view;
        }

    }

    class SearchAutoFillAdapter extends ArrayAdapter<String> {

        /**
         * A private copy of the data set, so later changes to the caller's list are not seen by
         * the filter.
         */
        private ArrayList<Question> mOriginalValues; // 原始数据集

        public SearchAutoFillAdapter(Context context, int resource, List<Question> dataSet) {
            // No objects go to ArrayAdapter, so the adapter is empty until a filter run publishes
            // results.
            super(context, resource);
            mOriginalValues = new ArrayList<>(dataSet);
        }

        @Override
        public Filter getFilter() {
            // Each call returns a new filter; all of them read the same mOriginalValues.
            return new SearchAutoFillFilter();
        }

        private class SearchAutoFillFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults result = new FilterResults();
                List<String> newValues = new ArrayList<>(); // 过滤的数据

                // Empty input yields an empty result, which clears the suggestions instead of
                // listing every question.
                if (TextUtils.isEmpty(prefix)) {
                    newValues = new ArrayList<>();
                } else {
                    // 转换为全部小写来进行比较
                    String prefixString = prefix.toString().toLowerCase();
                    // The typed text, questions and keywords are all lowercased before comparing.
                    // For example, "Price" becomes "price", which matches both "price list" and
                    // "Price list".
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        Question value = mOriginalValues.get(i);
                        // A question matches when its text contains the typed text, or otherwise
                        // when the typed text contains one of its keywords: "what price" matches a
                        // question with keyword "price".
                        if (value.getQuestion().toLowerCase().contains(prefixString)) {
                            newValues.add(value.getQuestion());
                        } else {
                            // Questions without keywords can only match on their own text.
                            if (value.getKeywords() != null) {
                                for (String keyword : value.getKeywords()) {
                                    if (prefixString.contains(keyword.toLowerCase())) {
                                        newValues.add(value.getQuestion());
                                        // Stops after the first matching keyword so a question is
                                        // added at most once.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // The shown suggestions are replaced wholesale with the filtered strings.
                clear();
                addAll((List<String>) results.values);
            }
        }
    }

    static ChatBottomView create(ViewGroup root) {
        ChatBottomView bottomView;
        if (UiSwitchHelper.isNewUi()) {
            bottomView = new ChatBottomViewNew(root.getContext());
        } else {
            bottomView = new ChatBottomViewOld(root.getContext());
        }
        // The cast requires every implementation to be a View subclass; the bar fills the root's
        // width and takes its own height.
        root.addView((View) bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return bottomView;
    }
}
