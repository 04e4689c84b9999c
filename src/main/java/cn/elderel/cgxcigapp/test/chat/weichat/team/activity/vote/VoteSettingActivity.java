/*
 * Shows one switch for whether a vote's result is public and posts each change on the default
 * EventBus. Nothing is saved or sent to a server here, so whatever receives
 * EventVotePublicResultRefresh has to act on it. The vote id is passed in, but only the boolean is
 * posted.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.team.bean.EventVotePublicResultRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SwitchButton;

import de.greenrobot.event.EventBus;

/**
 * 投票设置：是否公开投票结果，改动通知投票详情页
 */
public class VoteSettingActivity extends BaseActivity {

    public static void start(Context ctx, String voteId, boolean publicResult) {
        Intent intent = new Intent(ctx, VoteSettingActivity.class);
        intent.putExtra("voteId", voteId);
        intent.putExtra("publicResult", publicResult);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_vote_setting);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.team_vote_public_result);

        SwitchButton sbPublicResult = (SwitchButton) findViewById(R.id.sbPublicResult);
        // A missing extra counts as public. The state is set before the listener is attached, so
        // the starting value posts no event.
        sbPublicResult.setChecked(getIntent().getBooleanExtra("publicResult", true));
        sbPublicResult.setOnCheckedChangeListener((buttonView, isChecked) ->
                EventBus.getDefault().post(new EventVotePublicResultRefresh(isChecked)));
    }
}
