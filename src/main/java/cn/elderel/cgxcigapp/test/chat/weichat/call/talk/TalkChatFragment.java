/*
 * Fragment that inflates the chat layout and does nothing when its activity is created. getParent
 * looks for a host implementing Parent on the activity first and then on the parent fragment, but
 * Parent declares no methods here.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

import android.os.Bundle;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;

public class TalkChatFragment extends EasyFragment {

    @Override
    protected int inflateLayoutId() {
        return R.layout.chat;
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

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isFragmentVisible) {
    }

    public interface Parent {
    }
}
