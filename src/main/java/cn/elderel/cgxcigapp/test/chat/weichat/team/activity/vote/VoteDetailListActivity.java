/*
 * Lists who voted for one option. start passes the group id, a JSON array of voter ids and a
 * percentage as extras. onCreate shows the percentage, turns each id into a display name, and
 * lists the names in a plain ListView.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个选项的投票人列表及其占比
 */
public class VoteDetailListActivity extends BaseActivity {

    public static void start(Context ctx, String groupId, String userListJson, int percent) {
        Intent intent = new Intent(ctx, VoteDetailListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userList", userListJson);
        // The percentage is shown as given; nothing here checks that it lies in 0 to 100.
        intent.putExtra("percent", percent);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_vote_detail_list);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.team_vote_voters);
        ((TextView) findViewById(R.id.tvPercent)).setText(getString(R.string.team_vote_percent, getIntent().getIntExtra("percent", 0)));

        // getFriend is keyed by the signed-in user's id as well as by the voter's id.
        String self = coreManager.getSelf().getUserId();
        List<String> names = new ArrayList<>();
        for (String userId : JSON.parseArray(getIntent().getStringExtra("userList"), String.class)) {
            Friend friend = FriendDao.getInstance().getFriend(self, userId);
            // A voter who is not found as a friend is listed by raw user id. So the list has
            // exactly one row per id, duplicates included.
            names.add(friend != null ? friend.getShowName() : userId);
        }
        ((ListView) findViewById(R.id.lvVoter)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
