/*
 * Finds a user by the id typed in and offers to send them a friend request. A search calls the
 * user-get endpoint; on success it shows the name and id and reveals the add button. The add
 * button posts a friend request for the found user and shows a toast when the server accepts it.
 * The found field links the two steps.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;
import okhttp3.Call;

/** Finds a user by id on the server and sends them a friend request. */
public class UserSearchActivity extends BaseActivity {
    /**
     * The user from the last search, or null when that search failed; the add button is visible
     * only while it is set.
     */
    private User found;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, UserSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_activity_user_search);
        EditText etSearch = findViewById(R.id.etSearch);
        TextView tvResult = findViewById(R.id.tvResult);
        View btnAdd = findViewById(R.id.btnAdd);
        // Hidden at the start, so the add button cannot act before a search has found someone.
        btnAdd.setVisibility(View.GONE);
        findViewById(R.id.btnSearch).setOnClickListener(v -> {
            String id = etSearch.getText().toString().trim();
            // The text is trimmed first, so a blank entry sends no request.
            if (TextUtils.isEmpty(id)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("userId", id);
            HttpUtils.get().url(coreManager.getConfig().USER_GET_URL).params(params).build()
                    .execute(new BaseCallback<User>(User.class) {
                        @Override
                        public void onResponse(ObjectResult<User> result) {
                            // A failed check clears found. That empties the text and hides the
                            // button, so no request goes to the user from an earlier search.
                            found = Result.checkSuccess(mContext, result) ? result.getData() : null;
                            tvResult.setText(found == null ? "" : found.getNickName() + " (" + found.getUserId() + ")");
                            btnAdd.setVisibility(found == null ? View.GONE : View.VISIBLE);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A network error only shows a toast; the earlier result and button
                            // stay as they were.
                            ToastUtil.showErrorNet(mContext);
                        }
                    });
        });
        btnAdd.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            // The request carries only the target's id; the toast shows only when the check
            // passes.
            params.put("toUserId", found.getUserId());
            HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD).params(params).build()
                    .execute(new BaseCallback<Object>(Object.class) {
                        @Override
                        public void onResponse(ObjectResult<Object> result) {
                            if (Result.checkSuccess(mContext, result)) {
                                ToastUtil.showToast(mContext, R.string.meeting_friend_request_sent);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showErrorNet(mContext);
                        }
                    });
        });
    }
}
