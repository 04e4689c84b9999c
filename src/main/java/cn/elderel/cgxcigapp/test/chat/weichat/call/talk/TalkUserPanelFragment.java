/*
 * Shows the talk participant list and a one-line state text inside a host that implements Parent.
 * Setup order matters: views come first, then the adapter seeded with only this user, then host
 * wiring that hands the adapter to the host and registers the readiness and talker listeners, and
 * finally an initial state update. The state text is recomputed whenever readiness, the talker or
 * the adapter's item count changes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.view.OnItemCountChangedObserver;

public class TalkUserPanelFragment extends EasyFragment {
    private TextView tvState;
    private RecyclerView rvUserList;
    private TalkUserAdapter userAdapter;
    private boolean talkReady;
    private Talking talking;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_talk_user_panel;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isFragmentVisible) {
        if (!isFragmentVisible) {
            return;
        }
        initView();
        initUser();
        initEvent();
        updateState();
    }

    private void initView() {
        tvState = findViewById(R.id.tvState);
    }

    private void initUser() {
        rvUserList = findViewById(R.id.rvUserList);
        // A change duration of zero makes updateTalking redraw rows without the default change
        // animation.
        rvUserList.getItemAnimator().setChangeDuration(0);

        userAdapter = new TalkUserAdapter(mContext, R.layout.item_location_user);
        // Keeps the participant count in the idle text in step with adds and removes.
        userAdapter.registerAdapterDataObserver(new OnItemCountChangedObserver() {
            @Override
            protected void onItemCountChanged() {
                updateState();
            }
        });
        rvUserList.setAdapter(userAdapter);

        // 初始只有自己
        User self = coreManager.getSelf();
        userAdapter.add(TalkUserAdapter.Item.fromUser(self));
    }

    private void initEvent() {
        Parent parent = getParent();
        // Without a host, the close and hide buttons do nothing and readiness never arrives, so
        // the text stays at connecting.
        if (parent == null) {
            return;
        }
        findViewById(R.id.ivClose).setOnClickListener(view -> parent.clickClose());
        findViewById(R.id.ivHide).setOnClickListener(view -> parent.clickHide());
        parent.addTalkReadyListener(() -> {
            talkReady = true;
            updateState();
        });
        parent.addTalkingChangedListener(item -> {
            talking = item;
            userAdapter.updateTalking(item);
            updateState();
        });
        parent.setUserAdapter(userAdapter);
    }

    private void updateState() {
        // 设置提示内容
        if (!talkReady) {
            tvState.setText(getString(R.string.tip_talk_connecting));
        } else if (talking == null) {
            tvState.setText(getString(R.string.talk_state_free_place_holder, userAdapter.getItemCount()));
        } else if (TextUtils.equals(talking.userId, coreManager.getSelf().getUserId())) {
            tvState.setText(R.string.talk_state_i_am_talking);
        } else {
            tvState.setText(getString(R.string.talk_state_user_talking_place_holder, talking.name));
        }
    }


    private Parent getParent() {
        Parent parent = null;
        if (getActivity() instanceof Parent) {
            parent = (Parent) getActivity();
        } else if (getParentFragment() instanceof Parent) {
            parent = (Parent) getParentFragment();
        }
        return parent;
    }

    public interface Parent {

        void addTalkReadyListener(TalkReadyListener talkReadyListener);

        void addTalkingChangedListener(TalkingChangedListener talkingChangedListener);

        void clickClose();

        void clickHide();

        void setUserAdapter(TalkUserAdapter userAdapter);
    }
}
