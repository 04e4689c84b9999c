/*
 * Shows all of the signed-in user's friends from FriendDao as a multiple-choice list whose rows
 * match the friends list index for index. User ids in the "json" extra preselect rows, and the OK
 * button turns the checked rows back into user ids. Whether the extra is present, not its value,
 * decides what OK does: with it, the ids go back to the caller; without it, createGroup asks the
 * server for a room and opens its chat.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.MucRoom;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import okhttp3.Call;

/**
 * Picks friends: the ones in "json" (user ids) start checked; OK returns the checked ids as
 * "json" (request code 999). Started with no "json" (the "+" menu's 创建发起群聊), OK creates a
 * group of the checked friends on the server and opens its chat.
 */
public class SelectContactsActivity extends BaseActivity {
    /**
     * Callers match this code in onActivityResult, and start always uses it.
     */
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
        // selected is null when the extra holds no array; the check below then leaves every row
        // unchecked.
        List<String> selected = JSON.parseArray(getIntent().getStringExtra("json"), String.class);
        List<String> names = new ArrayList<>();
        for (Friend f : friends) {
            names.add(f.getShowName());
        }
        ListView list = findViewById(R.id.lvContacts);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Index i is both the list row and the friends entry, so names must be built in the same
        // order as friends.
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
            // start always puts the key, even with a null value, and hasExtra then still reports
            // it, so screens opened through start always take the return path.
            if (!getIntent().hasExtra("json")) {
                createGroup(friends, ids);
                return;
            }
            // For example, checking friends u1 and u3 returns json ["u1","u3"], in friends-list
            // order rather than the order of checking.
            setResult(RESULT_OK, new Intent().putExtra("json", JSON.toJSONString(ids)));
            finish();
        });
    }

    /** The group is named after its members (the user first), e.g. "Ann、Bob、Cy". */
    private void createGroup(List<Friend> friends, List<String> ids) {
        // An empty selection shows a hint and leaves the screen open, with no request sent.
        if (ids.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.tip_select_at_lease_one_member));
            return;
        }
        List<String> names = new ArrayList<>();
        names.add(coreManager.getSelf().getNickName());
        for (Friend f : friends) {
            if (ids.contains(f.getUserId())) {
                names.add(f.getShowName());
            }
        }
        DialogHelper.showDefaulteMessageProgressDialog(this);
        // userIds holds only the checked friends, joined by commas, for example "u1,u3"; the
        // user's own name is in roomName, but the user's id is not in userIds.
        HttpUtils.get().url(coreManager.getConfig().ROOM_ADD)
                .params("roomName", TextUtils.join("、", names))
                .params("userIds", TextUtils.join(",", ids))
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        DialogHelper.dismissProgressDialog();
                        // Any result code other than 1, or a missing room, counts as failure: the
                        // server's message is shown and the screen stays open.
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        // The room is saved locally through ChatUtil.saveRoom, the row it returns
                        // is what MucChatActivity opens, and this screen then finishes.
                        Friend row = ChatUtil.saveRoom(coreManager.getSelf().getUserId(), result.getData());
                        MucChatActivity.start(mContext, row);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
