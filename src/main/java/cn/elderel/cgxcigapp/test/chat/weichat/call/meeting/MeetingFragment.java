/*
 * Shows the user's team meeting records in a paged, swipe-to-delete list and starts video, audio,
 * talk or class meetings from four buttons. loadData pulls pages of ten records from the server
 * into the shared data list. The swipe menu, the EventBus subscriber and the broadcast receiver
 * all change that same list and then notify the adapter. Starting a meeting runs from a click to a
 * permission request, an in-call check and a title dialog, then a create request, and finally
 * prepends the new record and opens the call screen. EventBus registration happens in onCreate,
 * while the receiver is registered on first activity creation and unregistered in onDestroy.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.adapter.MeetingRecordAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.MainActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.MessagePopupWindow;
import cn.elderel.cgxcigapp.test.chat.weichat.view.VerifyDialog;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MeetingFragment extends EasyFragment {
    private final String TAG = "meeting";
    private SmartRefreshLayout srlMeetingRecord;
    /**
     * Zero-based page used by normal loads. Pull-to-refresh resets it to 0 and load-more
     * increments it, and a failed load-more steps it back so the same page is retried.
     */
    private int pageIndex;
    private MeetingRecordAdapter meetingRecordAdapter;
    /**
     * Gives every row a single right-side delete item, 80dp wide and as tall as the row, on the
     * redpacket background with white 15sp text.
     */
    private final SwipeMenuCreator swipeMenuCreator = (closeable, rightMenu, adapterPosition) -> {
        // 1.先关闭菜单
        rightMenu.getMenuLayout().smoothCloseMenu();

        // 2.设置属性
        int width = DisplayUtil.dip2px(requireContext(), 80);

        // 3.删除
        SwipeMenuItem delte = new SwipeMenuItem(requireContext())
                .setBackgroundColorResource(R.color.redpacket_bg).setText(R.string.delete)
                .setTextColor(Color.WHITE).setTextSize(15).setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(delte);
    };
    /**
     * This is the list handed to the adapter in initView. Every path below edits it in place and
     * then notifies the adapter, so positions in the adapter are indexes into this list.
     */
    private List<MeetingRecord> data = new ArrayList<>();
    /**
     * Only the right-side menu deletes, and adapterPosition is used directly as an index into
     * data.
     */
    private final OnItemMenuClickListener menuItemClickListener = (menuBridge, adapterPosition) -> {
        // 先关闭菜单
        menuBridge.closeMenu();

        // 左侧还是右侧：
        if (menuBridge.getDirection() == SwipeRecyclerView.RIGHT_DIRECTION) {
            // deleteRecord may refuse without sending any request, and the row only disappears
            // after the server confirms.
            deleteRecord(data.get(adapterPosition));
        }
    };

    @Override
    protected int inflateLayoutId() {
        return R.layout.team_fragment_meeting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here so helloEventBus receives EventMeetingRefresh posts on the main thread.
        EventBusHelper.register(this);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isCreate) {
        // isCreate guards this block so the title bar, list setup, first load and receiver
        // registration happen once and not on every later activity creation.
        if (isCreate) {
            initActionBar();
            initView();
            loadData();

            if (getActivity() != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("cn.elderel.cgxcigapp.test.action.update_meeting_fragment");
                intentFilter.addAction("cn.elderel.cgxcigapp.test.action.update_meeting_fragment_remove");
                // The first action triggers a merging refresh of page 0, and the second removes
                // one record by the "id" extra.
                getActivity().registerReceiver(receiver, intentFilter);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null) {
            // Skipped when the fragment is no longer attached, because getActivity() would then be
            // null.
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void initActionBar() {
        // The right title button is handled in onClick, where it opens the message popup.
        findViewById(R.id.iv_title_right).setOnClickListener(this);

        TextView mTextTitle = (TextView) findViewById(R.id.tv_title_center);
        mTextTitle.setText(getString(R.string.team_meeting));
        mTextTitle.setTypeface(null, Typeface.BOLD);
    }

    private void initView() {
        srlMeetingRecord = (SmartRefreshLayout) findViewById(R.id.srlMeetingRecord);
        SwipeRecyclerView rcyMeetingRecord = (SwipeRecyclerView) findViewById(R.id.rcyMeetingRecord);
        rcyMeetingRecord.setSwipeMenuCreator(swipeMenuCreator);
        rcyMeetingRecord.setOnItemMenuClickListener(menuItemClickListener);
        meetingRecordAdapter = new MeetingRecordAdapter(getContext());
        rcyMeetingRecord.setAdapter(meetingRecordAdapter);
        // The adapter is given the fragment's own list, which loadData fills later.
        meetingRecordAdapter.setData(data);
        findViewById(R.id.ivVideo).setOnClickListener(this);
        findViewById(R.id.ivAudio).setOnClickListener(this);
        findViewById(R.id.ivTalk).setOnClickListener(this);
        findViewById(R.id.ivVideoClass).setOnClickListener(this);
        // Pull-to-refresh reloads from the first page, and in loadData page 0 clears the list
        // before adding results.
        srlMeetingRecord.setOnRefreshListener(refreshLayout -> {
            pageIndex = 0;
            loadData();
        });
        // pageIndex is advanced before the request, and loadData undoes the increment if the
        // request fails.
        srlMeetingRecord.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            loadData();
        });
    }

    private void loadData() {
        loadData(false);
    }

    /**
     * When isAutoRefresh is true, page 0 is always requested and merged into the list, leaving
     * pageIndex and the no-more-data flag untouched.
     */
    private void loadData(final boolean isAutoRefresh) {
        Map<String, String> params = new HashMap<>();
        // 获取参数
        params.put("pageIndex", isAutoRefresh ? String.valueOf(0) : String.valueOf(pageIndex));
        // The page size of 10 is also the threshold used below to decide whether another page may
        // exist.
        params.put("pageSize", String.valueOf(10));
        HttpUtils.get().url(coreManager.getConfig().TEAM_GET_MEETING_RECORD)
                .params(params)
                .build()
                .execute(new ListCallback<MeetingRecord>(MeetingRecord.class) {
                    @Override
                    public void onResponse(ArrayResult<MeetingRecord> result) {
                        // The refresh and load-more animations are finished whether or not the
                        // check succeeds.
                        if (Result.checkSuccess(getContext(), result)) {
                            // This local list shadows the field, so MeetingFragment.this.data
                            // refers to the displayed list.
                            List<MeetingRecord> data = result.getData();
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            boolean hasMore = false;
                            if (isAutoRefresh) {
                                // Each fetched record is compared with every existing one by
                                // meetId. A match replaces the old entry in place, and a record
                                // with no match by the last index is collected for prepending. For
                                // example, existing [A, B] with fetched [B', C] becomes [C, A,
                                // B'].
                                if (MeetingFragment.this.data.size() > 0) { // 需要遍历
                                    List<MeetingRecord> addToBeging = new ArrayList<>();
                                    for (MeetingRecord meetingRecord : data) {
                                        boolean exist = false;
                                        for (int i = 0; i < MeetingFragment.this.data.size(); ++i) {
                                            MeetingRecord value = MeetingFragment.this.data.get(i);
                                            if (TextUtils.equals(meetingRecord.getMeetId(), value.getMeetId())) {
                                                MeetingFragment.this.data.set(i, meetingRecord);
                                                exist = true;
                                            } else if (i == MeetingFragment.this.data.size() - 1) {
                                                if (!exist) {
                                                    addToBeging.add(meetingRecord);
                                                }
                                            }
                                        }
                                    }
                                    if (addToBeging.size() > 0) {
                                        // Inserting at index 0 keeps the fetched order at the top,
                                        // above older records.
                                        MeetingFragment.this.data.addAll(0, addToBeging);
                                    }
                                } else {
                                    // With an empty list there is nothing to merge, so the fetched
                                    // page is taken as it is.
                                    MeetingFragment.this.data.addAll(data);
                                }
                            } else {
                                // Only a full page of 10 enables load-more, so a final page of
                                // exactly 10 costs one extra request that returns fewer items.
                                if (data.size() == 10) {
                                    hasMore = true;
                                }
                                // Page 0 replaces the whole list, while later pages are appended.
                                if (pageIndex == 0) {
                                    MeetingFragment.this.data.clear();
                                }
                                MeetingFragment.this.data.addAll(data);
                                srlMeetingRecord.setNoMoreData(!hasMore);
                            }
                            meetingRecordAdapter.notifyDataSetChanged();
                        } else if (!isAutoRefresh && pageIndex > 0) {
                            pageIndex--;
                        }
                        srlMeetingRecord.finishRefresh();
                        srlMeetingRecord.finishLoadMore();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Same rollback as on a failed check, so a network error never skips a
                        // page.
                        if (!isAutoRefresh && pageIndex > 0) {
                            pageIndex--;
                        }
                        srlMeetingRecord.finishRefresh();
                        srlMeetingRecord.finishLoadMore();
                        ToastUtil.showErrorNet(MeetingFragment.this.getActivity());
                    }
                });
    }

    private void deleteRecord(MeetingRecord meetingRecord) {
        // A record belonging to the current user whose endTime is still 0 is not deleted. A tip is
        // shown instead and no request is sent.
        if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())
                && meetingRecord.getEndTime() == 0) {
            ToastUtil.showToast(mContext, getString(R.string.team_exit_meeting_tip2));
            return;
        }
        // 获取参数
        Map<String, String> params = new HashMap<>();
        // The server identifies the meeting through conferenceID, which carries the record's
        // meetId.
        params.put("conferenceID", meetingRecord.getMeetId());
        HttpUtils.get().url(coreManager.getConfig().TEAM_DELETE_MEETING)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The record is looked up by meetId once the server confirms, since the
                            // list may have changed while the request was pending.
                            for (int i = 0; i < data.size(); i++) {
                                if (TextUtils.equals(data.get(i).getMeetId(), meetingRecord.getMeetId())) {
                                    data.remove(i);
                                    // Notifying only the removed position lets the list animate
                                    // the removal instead of redrawing every row.
                                    meetingRecordAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a request error only a toast is shown, and the list keeps the record.
                        ToastUtil.showErrorData(mContext);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_title_right == v.getId()) {
            MessagePopupWindow popupWindow = new MessagePopupWindow((MainActivity) requireActivity(), this, coreManager);
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Moves the popup left so that its right edge lands 40px past the button's centre. For
            // example, a 300px popup under a 100px button gives xOffset = -(300 - 50 - 40) = -210.
            int xOffset = -(popupWindow.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 40);
            popupWindow.showAsDropDown(v, xOffset, 0);
        } else if (R.id.ivVideo == v.getId()) { // 视频会议
            // Each button asks for permissions with the same request code and only calls create
            // once they are granted. Types 1 and 4 need video permissions, types 2 and 3 need
            // audio permissions.
            PermissionUtil.autoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting),
                    32767, () -> create(1), null,
                    PermissionUtil.getRecordVideoPermissions());
        } else if (R.id.ivAudio == v.getId()) { // 音频会议
            PermissionUtil.autoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting),
                    32767, () -> create(2), null,
                    PermissionUtil.getRecordAudioPermissions());
        } else if (R.id.ivTalk == v.getId()) { // 对讲会议
            PermissionUtil.autoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting),
                    32767, () -> create(3), null,
                    PermissionUtil.getRecordAudioPermissions());
        } else if (R.id.ivVideoClass == v.getId()) { // 视频课堂
            PermissionUtil.autoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting),
                    32767, () -> create(4), null,
                    PermissionUtil.getRecordVideoPermissions());
        }
    }

    private void create(final int meetType) {
        // A static in-call flag blocks starting a second meeting, and the title dialog is not
        // shown in that case.
        if (JitsistateMachine.isInCalling) {
            ToastUtil.showToast(mContext, R.string.string_incall);
            return;
        }
        // createMeeting runs only after the dialog returns a non-empty title.
        showInputMeetingTitleDialog(requireContext(), title -> createMeeting(meetType, title));
    }

    private void createMeeting(final int meetType, String title) {
        // The progress dialog opened here is dismissed in both onResponse and onError.
        DialogHelper.showDefaulteMessageProgressDialog(getContext());
        // 获取参数
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(meetType));
        // Types 2 and 3 send camera 0 and types 1 and 4 send camera 1, while silence is sent as 1
        // for every type.
        params.put("title", title);
        // 1:开启摄像头，0:隐藏摄像头
        params.put("camera", String.valueOf(meetType == 2 || meetType == 3 ? 0 : 1));
        // 1:麦克风启动, 0:关闭麦克风
        params.put("silence", String.valueOf(1));
        HttpUtils.get().url(coreManager.getConfig().TEAM_CREATE_MEETING)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(getContext(), result)) {
                            // The new record is put first in the list, then its meeting type is
                            // mapped to a call type and the record is passed to the call screen as
                            // a JSON string.
                            data.add(0, result.getData());
                            meetingRecordAdapter.notifyDataSetChanged();
                            int callType = CallConstants.fromMeetingRecordType(meetType);
                            Jitsi_connecting_second.start(requireContext(), callType,
                                    "", false, JSON.toJSONString(result.getData()));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(MeetingFragment.this.getActivity());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh eventRefreshMeeting) {
        ChatMessage chatMessage = eventRefreshMeeting.getChatMessage();
        // Type 182 stamps the matching record's endTime with the current time. Type 196 parses the
        // message content as a MeetingRecord and removes the record with the same meetId.
        if (chatMessage.getType() == 182) {
            MeetingRecord meetingRecord = null;
            for (MeetingRecord item : data) {
                if (TextUtils.equals(item.getMeetId(), chatMessage.getObjectId())) {
                    meetingRecord = item;
                    break;
                }
            }
            // A message for a meeting that is not in the loaded pages is ignored.
            if (meetingRecord != null) {
                meetingRecord.setEndTime(TimeUtils.sk_time_current_time());
                meetingRecordAdapter.notifyDataSetChanged();
            }
        } else if (chatMessage.getType() == 196) {
            // A parse failure is swallowed and leaves the list unchanged.
            try {
                MeetingRecord meetingRecord = JSON.parseObject(chatMessage.getContent(), MeetingRecord.class);
                if (meetingRecord != null && data.size() > 0) {
                    for (MeetingRecord item : data) {
                        if (TextUtils.equals(meetingRecord.getMeetId(), item.getMeetId())) {
                            // Removing while iterating with for-each is followed at once by break,
                            // so the iterator is never advanced after the change.
                            data.remove(item);
                            meetingRecordAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "cn.elderel.cgxcigapp.test.action.update_meeting_fragment")) {
                // Uses the auto-refresh path, which merges page 0 into the list instead of
                // resetting paging.
                loadData(true);
            } else if (TextUtils.equals(intent.getAction(), "cn.elderel.cgxcigapp.test.action.update_meeting_fragment_remove")) {
                // An empty or missing id does nothing, and an id matching no loaded record changes
                // nothing.
                final String id = intent.getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    for (MeetingRecord item : data) {
                        if (TextUtils.equals(item.getMeetId(), id)) {
                            data.remove(item);
                            meetingRecordAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives the meeting title from showInputMeetingTitleDialog, and is called only when that
     * title is non-empty.
     */
    public interface Callback {
        void onInputSuccess(String content);
    }

    /**
     * The title length limit comes from an integer resource passed to the dialog. An empty
     * submission only shows a toast and never reaches the callback, and cancel does nothing.
     */
    public static void showInputMeetingTitleDialog(Context mContext, Callback callback) {
        VerifyDialog mVerifyDialog = new VerifyDialog(mContext);
        int limit = mContext.getResources().getInteger(R.integer.limit_meeting_title);
        mVerifyDialog.setVerifyClickListener(mContext.getString(R.string.team_new_meeting),
                mContext.getString(R.string.team_meeting_title),
                mContext.getString(R.string.team_meeting_input_title), "", limit, new VerifyDialog.VerifyClickListener() {
                    @Override
                    public void send(String content) {
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.team_meeting_meeting_title_cannot_null));
                        } else {
                            callback.onInputSuccess(content);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
        mVerifyDialog.setOkButton(R.string.sure);
        mVerifyDialog.show();
    }
}
