/*
 * Shows a chatroom's title and meeting id in a header and passes the user's header actions to
 * whichever host implements Parent. The record arrives as JSON under the "meetingRecord" argument
 * and is decoded once, on the first onActivityCreated. The more button opens
 * ChatroomHeaderMoreDialog, whose report, share and exit items reach the host through
 * MoreItemClickListener; the hide button calls the host's hide directly. The host is looked up
 * again at each click, not cached.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;

import com.alibaba.fastjson.JSON;

import java.util.Objects;

public class ChatroomHeaderFragment extends EasyFragment {
    private MeetingRecord meetingRecord;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_chatroom_header;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createdInitialize) {
        if (createdInitialize) {
            // The argument must be set before the fragment is attached; if it is missing,
            // requireNonNull throws a NullPointerException here instead of a later failure inside
            // initView.
            String recordJson = requireArguments().getString("meetingRecord");
            Objects.requireNonNull(recordJson);
            meetingRecord = JSON.parseObject(recordJson, MeetingRecord.class);
            initView();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvMeetingName)).setText(meetingRecord.getTitle());
        ((TextView) findViewById(R.id.tvMeetingId)).setText(meetingRecord.getMeetId());
        findViewById(R.id.ivMore).setOnClickListener(v -> {
            // A click that UiUtils.isNormalClick rejects is dropped, so a rejected tap does not
            // open the dialog.
            if (!UiUtils.isNormalClick()) {
                return;
            }
            ChatroomHeaderMoreDialog.show(requireContext(), new MoreItemClickListener());
        });
        findViewById(R.id.ivHide).setOnClickListener(v -> requireParent().hide());
    }

    /**
     * Throws IllegalStateException when neither the activity nor the parent fragment implements
     * Parent, so a wrongly hosted header fails on the first action rather than ignoring it.
     */
    private Parent requireParent() {
        Parent parent = getParent();
        if (parent == null) {
            throw new IllegalStateException("parent is null");
        }
        return parent;
    }

    /**
     * The activity is checked first, so if both the activity and the parent fragment implement
     * Parent, the activity receives the calls.
     */
    private Parent getParent() {
        if (getActivity() instanceof Parent) {
            return (Parent) getActivity();
        }
        if (getParentFragment() instanceof Parent) {
            return (Parent) getParentFragment();
        }
        return null;
    }

    public interface Parent {
        void report();

        void share();

        void exit();

        void hide();
    }

    private class MoreItemClickListener implements ChatroomHeaderMoreDialog.OnItemClickListener {

        @Override
        public void onReportClick() {
            requireParent().report();
        }

        @Override
        public void onShareClick() {
            requireParent().share();
        }

        @Override
        public void onExitClick() {
            requireParent().exit();
        }
    }
}
