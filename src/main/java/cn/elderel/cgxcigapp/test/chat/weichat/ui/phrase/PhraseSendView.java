/*
 * A RelativeLayout that hosts the phrase list fragment in its flPhraseSendFragment container and
 * hands that fragment a click listener through init. init first looks the fragment up in the
 * hosting activity's support FragmentManager, so a fragment that already exists there is reused
 * and only given the new listener, not added a second time.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import cn.elderel.cgxcigapp.test.R;

/**
 * 常用语界面
 */
public class PhraseSendView extends RelativeLayout {
    private static final String TAG = "PhraseSendView";

    public PhraseSendView(Context context) {
        super(context);
    }

    public PhraseSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhraseSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhraseSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The cast requires the view to be inflated with an AppCompatActivity as its Context; any
     * other Context throws ClassCastException here.
     */
    private FragmentManager getFragmentManager() {
        return ((AppCompatActivity) getContext()).getSupportFragmentManager();
    }

    private PhraseSendFragment getFragment() {
        return (PhraseSendFragment) getFragmentManager().findFragmentById(R.id.flPhraseSendFragment);
    }

    public void init(PhraseSendFragment.OnItemClickListener l) {
        PhraseSendFragment fragment = getFragment();
        if (fragment != null) {
            Log.d(TAG, "init(): set listener");
            fragment.setOnItemClickListener(l);
        } else {
            Log.d(TAG, "init(): create fragment");
            fragment = PhraseSendFragment.create();
            // The listener is set before the commit, so the new fragment has it from the start
            // even though commit performs the replace later.
            fragment.setOnItemClickListener(l);
            getFragmentManager().beginTransaction().replace(R.id.flPhraseSendFragment, fragment).commit();
        }
    }
}
