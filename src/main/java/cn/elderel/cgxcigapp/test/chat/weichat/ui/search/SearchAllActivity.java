/*
 * Lists local friends or rooms, chosen by the type extra, whose show name or id contains the typed
 * key, refreshing on every text change. search() reloads the full list from FriendDao each time.
 * It refills two parallel lists, found and rows, then notifies the adapter. A tapped row maps its
 * position back into found, and open() starts a one-to-one or a group chat.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.ChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TextChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: the friends (type "friend") or groups whose name or id holds the typed text; one opens
 * its chat.
 */
public class SearchAllActivity extends BaseActivity {
    /**
     * Matches in list order; entry i is the Friend behind row i in rows, so the two lists must be
     * cleared and filled together.
     */
    private final List<Friend> found = new ArrayList<>();
    /**
     * Backing list of the adapter: the show names of found, in the same order.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context ctx, String type) {
        Intent intent = new Intent(ctx, SearchAllActivity.class);
        intent.putExtra("type", type);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        // Each row opens its chat when tapped.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The position is captured at each bind, so a recycled row gets a fresh listener
                // for its new position.
                row.setOnClickListener(v -> open(found.get(position)));
                return row;
            }
        };
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are dropped, so a key of only spaces counts as
                // empty.
                search(s.toString().trim());
            }
        });
    }

    private void open(Friend f) {
        // roomFlag 0 opens a one-to-one chat; any other value opens the group chat with the
        // entry's userId and nickName as extras.
        if (f.getRoomFlag() == 0) {
            ChatActivity.start(this, f);
        } else {
            Intent intent = new Intent(this, MucChatActivity.class);
            intent.putExtra("userId", f.getUserId());
            intent.putExtra("nickName", f.getNickName());
            startActivity(intent);
        }
    }

    private void search(String key) {
        String loginUserId = coreManager.getSelf().getUserId();
        // Any type other than exactly "friend", including a missing extra, searches rooms.
        List<Friend> all = "friend".equals(getIntent().getStringExtra("type"))
                ? FriendDao.getInstance().getAllFriends(loginUserId) : FriendDao.getInstance().getAllRooms(loginUserId);
        found.clear();
        rows.clear();
        // An empty key leaves both lists empty rather than listing everything.
        if (!key.isEmpty()) {
            for (Friend f : all) {
                // Case-sensitive substring match on show name or id; for example, the key "12"
                // matches the id "a123".
                if (f.getShowName().contains(key) || f.getUserId().contains(key)) {
                    found.add(f);
                    rows.add(f.getShowName());
                }
            }
        }
        // Must follow the refill so the ListView redraws from the new rows.
        adapter.notifyDataSetChanged();
    }
}
