/*
 * Runs a search screen with two fragments: ChatroomSearchFragment in flSearch for results and
 * ChatroomSearchHistoryFragment in flHistory for past keys. A search starts either from the
 * keyboard action of the search field or from a history row, which calls back through the Parent
 * interface. Either way, search trims the key, rejects an empty one with a toast, sends it to the
 * results fragment, records it in the history fragment and hides the history panel.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ClearEditText;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChatroomSearchActivity extends BaseActivity implements ChatroomSearchHistoryFragment.Parent {
    private ClearEditText etSearch;
    private View flHistory;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChatroomSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_activity_search);

        initActionBar();
        // Fragments are added only on a fresh start; after recreation the FragmentManager restores
        // them into the same containers, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            initFragments();
        }
        initView();

        setTouch(true);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        View leftBtn = findViewById(R.id.iv_title_left);
        leftBtn.setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(R.string.search);
    }

    private void initView() {
        findViewById(R.id.ivCancel).setOnClickListener(v -> finish());
        flHistory = findViewById(R.id.flHistory);
        etSearch = findViewById(R.id.search_edit);
        // Focus is requested in a posted runnable so it happens after the field is attached and
        // laid out.
        etSearch.post(() -> etSearch.requestFocus());
        // Any editor action triggers a search, and returning true consumes it.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // LinkedHashMap keeps insertion order, so the results fragment is added before the history
        // fragment.
        Map<Integer, Class<? extends Fragment>> map = new LinkedHashMap<>();
        map.put(R.id.flSearch, ChatroomSearchFragment.class);
        map.put(R.id.flHistory, ChatroomSearchHistoryFragment.class);
        map.forEach((id, aClass) -> {
            Fragment fragment;
            try {
                // newInstance needs a public no-argument constructor; any failure becomes an
                // IllegalStateException that propagates out of onCreate.
                fragment = aClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            fragment.setArguments(getIntent().getExtras());
            ft.add(id, fragment);
        });
        ft.commit();
    }

    @Override
    public void search(String key) {
        key = key.trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(mContext, R.string.tip_input_empty);
            return;
        }
        getSearchFragment().search(key);
        getSearchHistoryFragment().onSearch(key);
        // The history panel is not made visible again anywhere in this class once a search has
        // run.
        flHistory.setVisibility(View.GONE);
    }

    private ChatroomSearchFragment getSearchFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (ChatroomSearchFragment) fm.findFragmentById(R.id.flSearch);
    }

    private ChatroomSearchHistoryFragment getSearchHistoryFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (ChatroomSearchHistoryFragment) fm.findFragmentById(R.id.flHistory);
    }
}
