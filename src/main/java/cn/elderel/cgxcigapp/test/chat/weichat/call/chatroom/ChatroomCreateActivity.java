/*
 * Screen for creating a chat room. The user types a name and picks a type and a background from
 * two child fragments, then a request creates the room on the server. The fragments report each
 * pick back through their Parent callbacks. Those callbacks store plain indexes in type and
 * background, and a background pick also redraws a blurred preview behind the whole screen.
 * Pressing finish checks the trimmed name and sends both indexes with some fixed values. On
 * success it opens the new room, tells list screens to refresh for that type and closes this
 * screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventChatroomListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FastBlurUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public class ChatroomCreateActivity extends BaseActivity implements ChatroomCreateBackgroundFragment.Parent,
        ChatroomCreateTypeFragment.Parent {

    private View root;

    /**
     * Trimmed text of the name field, updated after every edit. It is null until the first edit,
     * which checkInput treats the same as empty.
     */
    private String name;
    /**
     * Indexes chosen in the two child fragments. Both start at 0, matching the item each fragment
     * marks as selected before any tap.
     */
    private int type = 0;
    private int background = 0;

    /**
     * Refuses to open while the static in-call flag is set, showing a toast instead of launching.
     */
    public static void start(Context ctx) {
        if (JitsistateMachine.isInCalling) {
            ToastUtil.showToast(ctx, R.string.string_incall);
            return;
        }
        Intent intent = new Intent(ctx, ChatroomCreateActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_activity_create);
        initActionBar();
        // After recreation the fragment manager restores the child fragments itself, so adding
        // them again here would stack a second copy in each container.
        if (savedInstanceState == null) {
            initFragments();
        }
        initView();
        setTouch(true);
    }

    private void create() {
        // checkInput returns true when the input is bad, so true means stop here.
        if(checkInput()) {
            return;
        }
        // The progress dialog is dismissed in both the success and the error callback, so it never
        // outlives the request.
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomBackground", String.valueOf(background));
        params.put("chatRoomType", String.valueOf(type));
        // Fixed request values, sent alongside the two chosen indexes and the name.
        params.put("type", String.valueOf(5));
        params.put("title", name);
        params.put("camera",String.valueOf(0));
        params.put("silence",String.valueOf(1));
        HttpUtils.get().url(coreManager.getConfig().TEAM_CHATROOM_CREATE)
                .params(params)
                .build()
                .execute(new BaseCallback<ChatroomMeetingRecord>(ChatroomMeetingRecord.class) {

                    @Override
                    public void onResponse(ObjectResult<ChatroomMeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        // When checkSuccess rejects the result, the screen stays open with the
                        // dialog gone so the user can try again.
                        if (Result.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, R.string.chatroom_tip_create_success);
                            ChatroomActivity.start(mContext, result.getData());
                            // The event carries the chosen type index, so listeners can refresh
                            // the list for that type.
                            EventBus.getDefault().post(new EventChatroomListRefresh(type));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    private boolean checkInput() {
        // Example: a name of three spaces is trimmed to an empty string by the watcher and
        // rejected here with a toast.
        if(TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, R.string.chatroom_tip_name_empty);
            return true;
        }
        return false;
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        View back = findViewById(R.id.iv_title_left);
        back.setOnClickListener(v -> finish());

        TextView title = findViewById(R.id.tv_title_center);
        title.setText(R.string.create);
    }

    private void initView() {
        root = findViewById(R.id.root);

        updateBackground();

        EditText etName = findViewById(R.id.etName);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming here makes whitespace-only input count as empty in checkInput.
                name = s.toString().trim();
            }
        });

        View btnFinish = findViewById(R.id.btnFinish);
        ButtonColorChange.tintBackground(btnFinish);
        btnFinish.setOnClickListener(v -> create());
    }

    /**
     * Needs root to be assigned first, which initView does before its call. onBackgroundSelect
     * calls this again for each pick. The index picks a large image through ChatroomHelper, which
     * is blurred with radius 30.
     */
    private void updateBackground() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), ChatroomHelper.getLargeById(background));
        bitmap = FastBlurUtil.toBlur(bitmap, 30);
        root.setBackground(new BitmapDrawable(bitmap));
    }

    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // LinkedHashMap keeps insertion order, so the type fragment is added before the background
        // one within the same transaction.
        Map<Integer, Class> map = new LinkedHashMap<>();
        map.put(R.id.flType, ChatroomCreateTypeFragment.class);
        map.put(R.id.flBackground, ChatroomCreateBackgroundFragment.class);

        map.forEach((id, clz) -> {
            Fragment fragment;
            try {
                // Each fragment class needs a public no-argument constructor. Any reflection
                // failure becomes an IllegalStateException and stops the screen.
                fragment = (Fragment) clz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The intent's extras are passed on as arguments. start adds none, so this can be
            // null.
            fragment.setArguments(getIntent().getExtras());
            transaction.add(id, fragment);
        });
        transaction.commit();
    }

    @Override
    public void onBackgroundSelect(int position) {
        // Only the index is kept here; it is sent as chatRoomBackground when the room is created.
        this.background = position;
        updateBackground();
    }

    @Override
    public void onTypeSelect(int position) {
        // Sent as chatRoomType and in the refresh event. No redraw is needed for a type change.
        this.type = position;
    }
}
