/*
 * Base fragment that keeps one inflated root view for its whole life and reuses it whenever its
 * view is recreated. onAttach picks the chat core: the host BaseActivity's coreManager when it has
 * one, otherwise a new CoreManager for this context. onCreateView records whether this call
 * inflated the view, and onActivityCreated passes that flag on to the subclass hook.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the chat fragments: inflates inflateLayoutId() once and calls
 * onActivityCreated(savedInstanceState, firstCreate); coreManager is the host's chat core.
 */
public abstract class EasyFragment extends CallbackStartFragment implements View.OnClickListener {
    protected Context mContext;
    public CoreManager coreManager;
    private View mRootView;
    private boolean firstCreate;

    protected abstract int inflateLayoutId();

    protected abstract void onActivityCreated(Bundle savedInstanceState, boolean firstCreate);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        coreManager = context instanceof BaseActivity && ((BaseActivity) context).coreManager != null
                ? ((BaseActivity) context).coreManager : new CoreManager(context, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // True only on the first call; when the view is later recreated, mRootView is kept and may
        // still sit in its old parent, so it is detached first, since a view can have only one
        // parent.
        firstCreate = mRootView == null;
        if (firstCreate) {
            mRootView = inflater.inflate(inflateLayoutId(), container, false);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreated(savedInstanceState, firstCreate);
    }

    /**
     * Searches inside mRootView, so it works only after onCreateView has run.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }
}
