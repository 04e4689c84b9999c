/*
 * Screen for composing a group vote from a title, a list of option strings and two switches
 * (multiple choice, public result), which it submits to the server as one GET request. The list
 * `data` is shared by the adapter and the submit path. Its last entry is a placeholder drawn as
 * the "add" row, so real options sit at indices 0 to size-2. Text watchers copy each edit back
 * into `data`. On publish, check validates the options, then createVote joins them with commas and
 * closes the screen on success. An EventRoomBan for the same room also closes it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventRoomBan;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SwitchButton;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CreateVoteActivity extends BaseActivity {

    /**
     * Caps the number of rows the adapter shows, and the add row counts toward it. At 12 entries
     * (11 options plus the placeholder), one more add makes 13, so only the 12 options are shown
     * and the add row at index 12 drops out of view.
     */
    private static final int MAX_COUNT = 12;
    private String roomId;
    private String roomJid;
    private boolean isAllowMultiCheck;
    /**
     * Set when a request starts and cleared in both network callbacks, so repeated taps on publish
     * send only one request at a time.
     */
    private boolean requesting;
    /**
     * Option texts in display order, plus one trailing placeholder entry that holds no option
     * text.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Defaults to true to match the public-result switch, which initView sets checked.
     */
    private boolean isPublicResult = true;

    private EditText etTitle;

    /**
     * The extra keys written here are the ones onCreate reads back.
     */
    public static void start(Context ctx, String roomId, String roomJid) {
        Intent intent = new Intent(ctx, CreateVoteActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomJid", roomJid);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_vote_create);

        roomId = getIntent().getStringExtra("roomId");
        roomJid = getIntent().getStringExtra("roomJid");

        // Seeds two empty options plus the trailing add placeholder, which is the minimum layout
        // that check accepts.
        data.add("");
        data.add("");
        data.add("");
        initActionBar();
        initView();
        setTouch(true);

        // Registers this activity so helloEventBus receives room-ban events.
        EventBusHelper.register(this);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.team_vote_publisher);
    }

    private void initView() {
        etTitle = (EditText) findViewById(R.id.etTitle);
        RecyclerView rcyVote = (RecyclerView) findViewById(R.id.rcyVote);
        rcyVote.setAdapter(new VoteAdapter());
        SwitchButton sbAllowMultiCheck = (SwitchButton) findViewById(R.id.sbAllowMultiCheck);
        SwitchButton sbPublicResult = (SwitchButton) findViewById(R.id.sbPublicResult);
        sbPublicResult.setChecked(true);
        // Both listeners keep the flags in step with the switches, and createVote reads the flags
        // when it builds the request.
        sbAllowMultiCheck.setOnCheckedChangeListener((buttonView, isChecked) -> isAllowMultiCheck = isChecked);
        sbPublicResult.setOnCheckedChangeListener((buttonView, isChecked) -> isPublicResult = isChecked);

        ButtonColorChange.colorChange(mContext, findViewById(R.id.btnPublish));
        findViewById(R.id.btnPublish).setOnClickListener(v -> {
            String title = etTitle.getText().toString().trim();
            if (check(title)) {
                createVote(title);
            }
        });

    }

    /**
     * Rejects an empty title, fewer than three entries (two options plus the placeholder), or any
     * blank option before the placeholder. For example, with data ["a", "", ""] the loop stops at
     * i=1 and the toast names option 2. Each failure shows its own toast and returns false.
     */
    private boolean check(String title) {

        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(mContext, getString(R.string.team_vote_title_cannot_null_tip));
            return false;
        }

        if (data.size() < 3) {
            ToastUtil.showToast(mContext, getString(R.string.team_vote_options_leave_two_tip));
            return false;
        }

        int validOptionCount = 0;
        // Stops before the last index so the placeholder entry is never validated.
        for (int i = 0; i < data.size() - 1; i++) {
            if (TextUtils.isEmpty(data.get(i).trim())) {
                ToastUtil.showToast(mContext, getString(R.string.team_vote_tip_option_empty_place_holder, (i + 1)));
                return false;
            }
            validOptionCount++;
        }

        if (validOptionCount < 2) {
            ToastUtil.showToast(mContext, getString(R.string.team_vote_options_leave_two_tip));
            return false;
        }

        return true;
    }

    /**
     * Delivered on the main thread, and it closes the screen only when the event carries this
     * activity's roomId.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(final EventRoomBan message) {
        if (TextUtils.equals(roomId, message.getRoomId())) {
            finish();
        }
    }

    /**
     * Collects the trimmed options, joins them with commas and sends them with the title and both
     * switch values to the vote-creation URL from the core config.
     */
    private void createVote(String title) {
        if (requesting) {
            return;
        }
        requesting = true;

        List<String> voteItemList = new ArrayList<>();

        // Repeats the blank-option test from check over the same range of entries, so only real
        // options reach the list.
        for (int i = 0; i < data.size() - 1; i++) {
            String content = data.get(i).trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, getString(R.string.team_vote_tip_option_empty_place_holder, (i + 1)));
                return;
            }
            voteItemList.add(content);
        }

        // Puts a comma only between items, so ["Red", "Blue"] becomes "Red,Blue" with no trailing
        // comma.
        StringBuilder voteItemListFlat = new StringBuilder();
        for (int i = 0; i < voteItemList.size(); i++) {
            if (i == voteItemList.size() - 1) {
                voteItemListFlat.append(voteItemList.get(i));
            } else {
                voteItemListFlat.append(voteItemList.get(i)).append(",");
            }
        }

        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("groupId", roomId);
        params.put("title", title);
        params.put("voteItemList", voteItemListFlat.toString());
        // Sends 1 when multiple choice is allowed and 0 for single choice, and publicResult uses
        // the same 1/0 form.
        params.put("type", String.valueOf(isAllowMultiCheck ? 1 : 0));
        params.put("publicResult", String.valueOf(isPublicResult ? 1 : 0));
        // Sent as the string "-1".
        params.put("endTime", String.valueOf(-1));
        // Both callbacks clear the request flag and dismiss the progress dialog. The activity
        // finishes only when Result.checkSuccess accepts the response, and an error shows a
        // network toast.
        HttpUtils.get()
                .url(coreManager.getConfig().TEAM_VOTE_CREATE)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        requesting = false;
                        DialogHelper.dismissProgressDialog();

                        if (Result.checkSuccess(mContext, result)) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        requesting = false;
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Draws one row per entry in `data`, limited to MAX_COUNT rows. Each add or delete changes
     * `data` and then rebinds every row.
     */
    class VoteAdapter extends RecyclerView.Adapter<VoteViewHolder> {

        /**
         * Set by a tap on the add row and cleared when the newly inserted row is bound, so focus
         * moves to that row only once.
         */
        private boolean isAfterAdd;

        @Override
        public VoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.team_item_vote_create, parent, false);
            return new VoteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VoteViewHolder holder, final int position) {
            // The last entry is drawn as the add row, and its option fields are hidden.
            if (position == data.size() - 1) {
                ImageViewCompat.setImageTintList(holder.ivAdd, ColorStateList.valueOf(SkinUtils.getSkin(mContext).getAccentColor()));
                holder.ivAdd.setOnClickListener(v -> {
                    isAfterAdd = true;
                    // Inserting at size-1 keeps the placeholder last. From size 3, the new empty
                    // option goes to index 2 and the placeholder moves to index 3.
                    data.add(data.size() - 1, "");
                    notifyDataSetChanged();
                });
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.llContent.setVisibility(View.GONE);
            } else {
                // A recycled holder still carries the watcher from its earlier binding in its tag.
                // Removing it first stops the setText below from writing this row's text into
                // another position's slot.
                if (holder.etContent.getTag() instanceof TextWatcher) {
                    holder.etContent.removeTextChangedListener(((TextWatcher) holder.etContent.getTag()));
                }

                holder.etContent.setHint(getString(R.string.team_vote_seq, (position + 1)));
                if (!TextUtils.isEmpty(data.get(position))) {
                    holder.etContent.setText(data.get(position));

                } else {
                    holder.etContent.setText("");
                }

                // After an add, the new option sits at index size-2, just before the placeholder.
                if (isAfterAdd & position == data.size() - 2) {
                    // 新增的一项, 需要获取焦点
                    isAfterAdd = false;
                    holder.etContent.requestFocus();
                    InputMethodManager ime = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (ime != null) {
                        ime.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                // The watcher captures this binding's position. Because every add or delete calls
                // notifyDataSetChanged, each row is rebound with its current index.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the trimmed text, so check and createVote read the same value
                        // that was typed, minus surrounding spaces.
                        data.set(position, s.toString().trim());
                    }
                };
                holder.etContent.addTextChangedListener(watcher);
                holder.etContent.setTag(watcher);

                // The delete button shows only when there are more than two options, so the list
                // can never drop below the two that check requires.
                holder.ivDelete.setVisibility(data.size() > 3 ? View.VISIBLE : View.GONE);
                holder.ivDelete.setOnClickListener(v -> {
                    // Removes this option and rebinds every row, which renumbers the hints and
                    // refreshes the positions the watchers captured.
                    data.remove(position);
                    notifyDataSetChanged();
                });

                holder.llAdd.setVisibility(View.GONE);
                holder.llContent.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Never reports more than MAX_COUNT rows, even when `data` holds more entries.
            return Math.min(data.size(), MAX_COUNT);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * One item layout holds both the add row and the option row. onBindViewHolder shows one of
     * them and hides the other.
     */
    static class VoteViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llAdd;
        ImageView ivAdd;

        LinearLayout llContent;
        EditText etContent;
        ImageView ivDelete;
        View vLine;

        public VoteViewHolder(View itemView) {
            super(itemView);
            llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
            ivAdd = (ImageView) itemView.findViewById(R.id.ivAdd);
            llContent = (LinearLayout) itemView.findViewById(R.id.llContent);
            etContent = (EditText) itemView.findViewById(R.id.etContent);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            vLine = itemView.findViewById(R.id.vLine);
        }
    }


}
