package cn.elderel.cgxcigapp.test.chat.weichat.ui.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

/**
 * Picks friends: the ones in "json" (user ids) start checked; OK returns the checked ids as
 * "json" (request code 999).
 */
public class SelectContactsActivity extends BaseActivity {
    public static final int REQUEST_CODE = 999;

    public static void start(Activity activity, String json) {
        Intent intent = new Intent(activity, SelectContactsActivity.class);
        intent.putExtra("json", json);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_activity_select_contacts);
        String self = coreManager.getSelf().getUserId();
        List<Friend> friends = FriendDao.getInstance().getAllFriends(self);
        List<String> selected = JSON.parseArray(getIntent().getStringExtra("json"), String.class);
        List<String> names = new ArrayList<>();
        for (Friend f : friends) {
            names.add(f.getShowName());
        }
        ListView list = findViewById(R.id.lvContacts);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < friends.size(); i++) {
            list.setItemChecked(i, selected != null && selected.contains(friends.get(i).getUserId()));
        }
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < friends.size(); i++) {
                if (list.isItemChecked(i)) {
                    ids.add(friends.get(i).getUserId());
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("json", JSON.toJSONString(ids)));
            finish();
        });
    }
}
