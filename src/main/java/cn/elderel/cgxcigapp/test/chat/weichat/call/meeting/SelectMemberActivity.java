/*
 * Lets the user pick managed groups or contacts from a list sorted by letter, and returns the
 * picks as JSON. A caller opens it with start, which passes the already picked friends as a JSON
 * string; onCreate parses them into dataSelected before any view is built. initData loads the rows
 * on a background thread. Back on the UI thread it checks the preselected rows and swaps each
 * matching entry for the row's own Friend object, so later toggles and head-strip removals act on
 * the objects the list shows. The confirm button sends dataSelected back under RESULT_OK.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.call.adapter.SelectMemberAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.call.adapter.SelectedHeadAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ListViewHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sortlist.BaseSortModel;
import cn.elderel.cgxcigapp.test.chat.weichat.sortlist.SideBar;
import cn.elderel.cgxcigapp.test.chat.weichat.sortlist.SortHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.HorizontalListView;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoDoubleClickListener;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMemberActivity extends BaseActivity {
    /**
     * These values are also used as the request code, so the caller's onActivityResult can tell
     * which kind of pick came back.
     */
    public static final int SELECT_TYPE_GROUP = 1;//选择群
    public static final int SELECT_TYPE_CONTACTS = 2;//选择联系人

    private SelectMemberAdapter selectMemberAdapter;
    private SelectedHeadAdapter selectedHeadAdapter;

    private RecyclerView rcySelectMember;
    private SideBar sbLetter;
    private TextView tvSure;
    /**
     * Holds the picks in the order they were made. After loading, every entry whose user id
     * matches a row is that row's own Friend instance.
     */
    private List<Friend> dataSelected = new ArrayList<>();
    private List<BaseSortModel<Friend>> data = new ArrayList<>();
    private int type;
    /**
     * When true, the row tap handler refuses friends whose room public key is empty.
     */
    private boolean isOpenSecure;

    public static void start(Activity activity, int type, boolean isOpenSecure, String selectedStr) {
        Intent intent = new Intent(activity, SelectMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isOpenSecure", isOpenSecure);
        intent.putExtra("selectedStr", selectedStr);
        // The type doubles as the request code.
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_select_member);

        if (getIntent() != null) {
            // A missing type falls back to SELECT_TYPE_CONTACTS.
            type = getIntent().getIntExtra("type", SELECT_TYPE_CONTACTS);
            isOpenSecure = getIntent().getBooleanExtra("isOpenSecure", false);
            dataSelected = JSON.parseArray(getIntent().getStringExtra("selectedStr"), Friend.class);
            // A missing or empty selectedStr can leave the parse result null, and later code calls
            // size() on this list, so it is replaced with an empty list.
            if (dataSelected == null) {
                dataSelected = new ArrayList<>();
            }
        }
        initActionBar();
        initView();
        initData();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_title_center);
        // Any other type shows an "unknown" toast and calls finish. finish does not stop onCreate,
        // so initView and initData still run.
        if (type == SELECT_TYPE_GROUP) {
            title.setText(getString(R.string.team_my_manager_group));
        } else if (type == SELECT_TYPE_CONTACTS) {
            title.setText(getString(R.string.search_result_contacts));
        } else {
            ToastUtil.showToast(mContext, getString(R.string.unknown));
            finish();
        }
    }

    private void initView() {
        rcySelectMember = (RecyclerView) findViewById(R.id.rcySelectMember);

        // A tap toggles the row and adds it to or removes it from dataSelected, so the head strip
        // and the count follow the list, and preselected entries that match no row are kept. When
        // isOpenSecure is set, a friend without a room public key cannot be checked.
        selectMemberAdapter = new SelectMemberAdapter(this, position -> {
            Friend friend = data.get(position).bean;
            if (isOpenSecure && TextUtils.isEmpty(friend.getPublicKeyRSARoom())) {
                ToastUtil.showToast(mContext, getString(R.string.friend_are_not_eligible_for_join_secret_group));
                return;
            }
            friend.setCheck(!friend.isCheck());
            if (friend.isCheck()) {
                dataSelected.add(friend);
            } else {
                dataSelected.remove(friend);
            }
            selectMemberAdapter.notifyDataSetChanged();
            selectedHeadAdapter.setData(dataSelected);
            tvSure.setText(getString(R.string.team_sure, dataSelected.size()));
        });

        // The adapter is attached only on the first layout that gives the list a positive height.
        // That height is then written into the layout params as a fixed value, so later changes in
        // content do not resize the list.
        rcySelectMember.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height > 0) {
                    // The listener is removed first so this block runs once.
                    rcySelectMember.removeOnLayoutChangeListener(this);
                    ViewGroup.LayoutParams layoutParams = rcySelectMember.getLayoutParams();
                    layoutParams.height = height;
                    rcySelectMember.setLayoutParams(layoutParams);
                    rcySelectMember.setAdapter(selectMemberAdapter);
                }
            }
        });

        HorizontalListView hlvSelectedHead = (HorizontalListView) findViewById(R.id.hlvSelectedHead);
        selectedHeadAdapter = new SelectedHeadAdapter(mContext);
        hlvSelectedHead.setAdapter(selectedHeadAdapter);
        // Unchecking before the removal lets the matching row in the main list redraw as
        // unchecked, as long as the entry is that row's object, which initData arranges for
        // preselected friends.
        hlvSelectedHead.setOnItemClickListener((parent, view, position, id) -> {
            dataSelected.get(position).setCheck(false);
            dataSelected.remove(position);
            selectMemberAdapter.notifyDataSetChanged();
            selectedHeadAdapter.notifyDataSetChanged();
            tvSure.setText(getString(R.string.team_sure, dataSelected.size()));
        });

        sbLetter = (SideBar) findViewById(R.id.sbLetter);
        sbLetter.setTextView((TextView) findViewById(R.id.tvSelectedLetter));
        sbLetter.setOnTouchingLetterChangedListener(s -> {
            // The section is looked up by the first char of the touched letter. A result of -1
            // means no row starts with it, and then the list does not scroll.
            int position = selectMemberAdapter.getPositionForSection(s.charAt(0));

            if (position != -1) {
                ListViewHelper.scrollToPositionTop(rcySelectMember, position);
            }
        });

        tvSure = (TextView) findViewById(R.id.tvSure);
        ButtonColorChange.textChange(mContext, tvSure);
        tvSure.setText(getString(R.string.team_sure, 0));
        tvSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Confirming needs at least one pick.
                if (dataSelected.size() == 0) {
                    ToastUtil.showToast(mContext, getString(R.string.tip_select_at_lease_one_member));
                    return;
                }

                Intent intent = new Intent();
                // The caller reads the "result" extra as a JSON array of Friend.
                intent.putExtra("result", JSON.toJSONString(dataSelected));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        DialogHelper.showDefaulteMessageProgressDialog(this);
        // The first lambda handles failure: it reports the error, then dismisses the progress
        // dialog and shows a data-exception toast on the UI thread. The second lambda loads the
        // rows.
        AsyncUtils.doAsync(this, e -> {
            Reporter.post("加载数据失败，", e);
            AsyncUtils.runOnUiThread(this, ctx -> {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(ctx, R.string.data_exception);
            });
        }, c -> {
            List<Friend> friends = new ArrayList<>();
            if (type == SELECT_TYPE_GROUP) {
                List<Friend> rooms = FriendDao.getInstance().getAllRoomsWithOutHideChat(coreManager.getSelf().getUserId());

                // 只保留群角色为 1 或 2 的群
                List<Friend> filterData = new ArrayList<>();
                for (Friend item : rooms) {
                    if (item.getRoomRole() == 1 || item.getRoomRole() == 2) {
                        filterData.add(item);
                    }
                }
                friends.addAll(filterData);
            } else if (type == SELECT_TYPE_CONTACTS) {
                // Contacts mode takes the friend list without filtering.
                friends = FriendDao.getInstance().getFriendsGroupChat(coreManager.getSelf().getUserId());
            }

            // SortHelper gets this map together with the friends, and the same map is later handed
            // to the side bar.
            Map existMap = new HashMap<>();
            // Rows are ordered by each friend's show name.
            List<BaseSortModel<Friend>> modelList = SortHelper.toSortedModelList(friends, existMap, Friend::getShowName);
            c.uiThread(ctx -> {
                DialogHelper.dismissProgressDialog();

                if (dataSelected != null) {
                    // 将已选择的成员在列表中标记为选中
                    for (BaseSortModel<Friend> model : modelList) {
                        // For each row, the first preselected entry with the same user id is
                        // replaced by the row's object, and the row is checked. For example, if
                        // dataSelected is [A with id 7] and a row has id 7, the row becomes
                        // checked and dataSelected[0] becomes that row's Friend. Entries that
                        // match no row keep their parsed object.
                        for (int j = 0; j < dataSelected.size(); j++) {
                            if (TextUtils.equals(model.getBean().getUserId(), dataSelected.get(j).getUserId())) {
                                model.getBean().setCheck(true);
                                dataSelected.set(j, model.getBean());
                                break;
                            }
                        }
                    }
                }

                sbLetter.setExistMap(existMap);
                // data is reassigned only here, on the UI thread, right before the adapter gets
                // it, so the tap positions index into the same list the adapter shows.
                data = modelList;
                selectMemberAdapter.setData(data);
                selectedHeadAdapter.setData(dataSelected);
                tvSure.setText(getString(R.string.team_sure, dataSelected.size()));
            });
        });
    }

    /**
     * SelectMemberAdapter uses this callback to report a tap by its position in data.
     */
    public interface OnSelectMemberListener {
        void selectMember(int position);
    }
}
