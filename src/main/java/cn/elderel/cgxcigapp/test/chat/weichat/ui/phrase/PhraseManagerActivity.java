/*
 * Hosts PhraseManagerFragment in the flFragment container, under a custom title bar whose right
 * button toggles sort mode. Each tap flips sortMode, passes the new value to the fragment found in
 * the container and relabels the button. Switching sort mode off is what makes the fragment store
 * the new order.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

public class PhraseManagerActivity extends BaseActivity {

    /**
     * Starts off, which matches the fragment's initial non-sorting state.
     */
    private boolean sortMode = false;
    private TextView tvRight;

    public static Intent startIntent(Context ctx) {
        return new Intent(ctx, PhraseManagerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phrase_activity_manager);
        initView();
    }

    private void initView() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.phrase_title_manage));
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        tvRight.setOnClickListener(v -> {
            sortMode = !sortMode;
            PhraseManagerFragment f = getFragment();
            f.setSortMode(sortMode);
            updateSortButton();
        });
        updateSortButton();
        PhraseManagerFragment fragment = new PhraseManagerFragment();
        // The fragment receives this activity's intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.flFragment, fragment).commit();
    }

    /**
     * Shows the order label while sorting is off and the finish label while it is on.
     */
    private void updateSortButton() {
        if (!sortMode) {
            tvRight.setText(R.string.phrase_btn_order);
        } else {
            tvRight.setText(R.string.finish);
        }
    }

    private PhraseManagerFragment getFragment() {
        return (PhraseManagerFragment) getSupportFragmentManager().findFragmentById(R.id.flFragment);
    }
}
