/*
 * Shows the signed-in account's devices in a refreshable list, and lets the user remove a device
 * or open a chat with it. RecyclerViewLoadMoreHelper calls onLoadData, which fetches the device
 * list, turns each DeviceBean into an Item and hands the page back. The adapter binds each row and
 * asks for confirmation before callRemove. When the server accepts the removal, the adapter drops
 * that row. A debug-only title button chains callRemove over every listed device except the
 * current one and then reloads, and login status events also trigger a reload.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.BuildConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.DeviceBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventLoginStatus;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.RecyclerViewLoadMoreHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.TestHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.ChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Callback;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DeviceInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DeviceActivity extends BaseActivity
        implements RecyclerViewLoadMoreHelper.OnLoadDataListener<DeviceActivity.Item> {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created when the field is initialised, so it exists before initView wires it to the adapter
     * and refresh layout. It owns the paging and refresh state that onLoadData reports back into.
     */
    private RecyclerViewLoadMoreHelper<DeviceActivity.Item> loadMoreHelper = new RecyclerViewLoadMoreHelper<>();
    private DeviceActivity.DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        initActionBar();
        initView();
        // Registration lets helloEventBus receive EventLoginStatus events on the main thread.
        EventBusHelper.register(this);
    }


    private void initActionBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_title_center);
        textView.setText(R.string.my_device);

        // Tapping the title shows the device id in a dialog, but only when the test flag
        // "deviceId" is set.
        if (TestHelper.getBoolean("deviceId", false)) {
            textView.setOnClickListener(v -> DialogHelper.tipDialog(mContext, DeviceInfoUtil.getDeviceId()));
        }

        // The offline-all button is set up only in debug builds; in other builds the right title
        // view keeps whatever the layout gives it.
        if (BuildConfig.DEBUG) {
            TextView tvRight = (TextView) findViewById(R.id.tv_title_right);
            tvRight.setText(R.string.my_device_btn_offline_all);
            tvRight.setOnClickListener(v -> offlineAll());
        }
    }

    private void offlineAll() {
        // Starts at the last index so that counting down to -1 visits every item. removeByIndex
        // never edits the adapter list, so the indexes stay valid during the walk. The callback
        // then redraws the list and reloads it from the server.
        removeByIndex(adapter.getData(), adapter.getData().size() - 1, () -> {
            adapter.notifyDataSetChanged();
            loadMoreHelper.initData();
        });
    }

    // Removes the devices one after another from the end, skipping the current device.
    private void removeByIndex(List<DeviceActivity.Item> items, int index, Runnable callback) {
        // Base case: once the index drops below zero, every item has been tried and the callback
        // runs once. With an empty list the start index is -1, so the callback runs at once.
        if (index < 0) {
            callback.run();
            return;
        }
        DeviceActivity.Item item = items.get(index);
        // The device this app is running on is never removed.
        if (TextUtils.equals(DeviceInfoUtil.getDeviceResource(), item.id)) {
            removeByIndex(items, index - 1, callback);
            return;
        }
        // Success and failure both move on to the next index, so one failed removal does not stop
        // the chain. Each request starts only inside the previous one's callback, so the calls run
        // one at a time. For example, with three items and the current device at index 1: index 2
        // is removed, 1 is skipped, 0 is removed, then the callback runs.
        callRemove(item, () -> removeByIndex(items, index - 1, callback), e -> removeByIndex(items, index - 1, callback));
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(mContext.getDrawable(R.drawable.friend_divider));
        recyclerView.addItemDecoration(decoration);
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
        loadMoreHelper.setOnLoadDataListener(this);
        loadMoreHelper.setAdapter(adapter);
        loadMoreHelper.bindRefreshLayout(refreshLayout);
        // Pull-up load-more is switched off on the layout, so pull-to-refresh and initData are the
        // only ways a load starts from this screen.
        refreshLayout.setEnableLoadMore(false);
        // Triggers the first load, which reaches the server through onLoadData.
        loadMoreHelper.initData();
    }

    @Override
    public void onLoadData(int pageIndex, int pageSize, RecyclerViewLoadMoreHelper.OnPageLoadedListener<DeviceActivity.Item> listener) {
        // Paging values from the helper are sent as string request parameters.
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        HttpUtils.get().url(coreManager.getConfig().DEVICE_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<DeviceBean>(DeviceBean.class) {
                    @Override
                    public void onResponse(ArrayResult<DeviceBean> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            List<Item> mFriendsData = new ArrayList<>();
                            List<DeviceBean> mFriends = result.getData();
                            // A success result with no data is treated as an empty page, so the
                            // listener still receives a list.
                            if (mFriends == null) {
                                mFriends = new ArrayList<>();
                            }
                            for (int i = 0; i < mFriends.size(); i++) {
                                DeviceBean friend = mFriends.get(i);
                                // An empty deviceType or deviceResource is logged and replaced
                                // with "<null>". Item then copies that text into its fields, so
                                // the id sent by callRemove would also be "<null>".
                                if (TextUtils.isEmpty(friend.getDeviceType())) {
                                    Log.e(TAG, "onResponse: 异常设备 " + JSON.toJSONString(friend));
                                    friend.setDeviceType("<null>");
                                }
                                if (TextUtils.isEmpty(friend.getDeviceResource())) {
                                    Log.e(TAG, "onResponse: 异常设备 " + JSON.toJSONString(friend));
                                    friend.setDeviceResource("<null>");
                                }
                                mFriendsData.add(new DeviceActivity.Item(friend));
                            }
                            // A page is delivered only when checkSuccess passes. finishRefresh
                            // runs in both cases, so the refresh indicator stops even when the
                            // result is rejected.
                            listener.onPageLoaded(mFriendsData);
                        }
                        loadMoreHelper.finishRefresh();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error no page is delivered; the refresh stops and a network
                        // error toast is shown.
                        loadMoreHelper.finishRefresh();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventLoginStatus message) {
        // Any login status change reloads the list through initData.
        loadMoreHelper.initData();
    }

    /**
     * Asks before calling the server. Cancel does nothing, so neither onSuccess nor onError is
     * invoked in that case.
     */
    private void askRemove(DeviceActivity.Item item, Runnable onSuccess, Callback<Exception> onError) {
        SelectionFrame selectionFrame = new SelectionFrame(mContext);
        selectionFrame.setSomething(null, getString(R.string.device_tip_remove), new SelectionFrame.OnSelectionFrameClickListener() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void confirmClick() {
                callRemove(item, onSuccess, onError);
            }
        });
        selectionFrame.show();
    }

    private void callRemove(DeviceActivity.Item item, Runnable onSuccess, Callback<Exception> onError) {
        // A progress dialog is shown here, and both response paths dismiss it before invoking
        // either callback.
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceResource", item.id);
        HttpUtils.get().url(coreManager.getConfig().DEVICE_REMOVE)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        DialogHelper.dismissProgressDialog();
                        // A rejected result goes to onError as an IllegalStateException carrying
                        // the server's message. Callers therefore get one failure path for server
                        // rejections and transport errors alike.
                        if (Result.checkSuccess(mContext, result)) {
                            onSuccess.run();
                        } else {
                            onError.call(new IllegalStateException(result.getResultMsg()));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        onError.call(e);
                    }
                });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvSecond;
        TextView tvRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSecond = (TextView) itemView.findViewById(R.id.tvSecond);
            tvRemove = (TextView) itemView.findViewById(R.id.tvRemove);
        }

        public void bind(DeviceActivity.Item item) {
            AvatarHelper.getInstance().displayAvatar(item.device, ivHead);
            // The current device's name gets a suffix string so the user can tell it apart.
            String suffix = item.isSelf() ? getString(R.string.device_suffix_self) : "";
            tvName.setText(item.name + suffix);
            tvSecond.setText(item.second);
        }
    }

    class Item {
        String id;
        String name;
        String second;
        boolean online;
        String device;

        /**
         * id and name both come from deviceResource, and id is what removal and the chat lookup
         * use. second joins the model and the formatted login time with ", ". online is true only
         * when getOnline() returns exactly 1.
         */
        public Item(DeviceBean it) {
            id = it.getDeviceResource();
            name = it.getDeviceResource();
            second = it.getModel() + ", " + TimeUtils.f_long_2_str(it.getLoginTime());
            online = it.getOnline() == 1;
            device = it.getDeviceType();
        }

        boolean isSelf() {
            // Compares against the resource of the device this app runs on; this decides the name
            // suffix, the skip in removeByIndex and the ignored tap.
            return TextUtils.equals(id, DeviceInfoUtil.getDeviceResource());
        }
    }

    class DeviceAdapter extends RecyclerViewLoadMoreHelper.AbstractAdapter<DeviceActivity.Item, DeviceActivity.ViewHolder> {

        @Override
        public DeviceActivity.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_manage, parent, false);
            return new DeviceActivity.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DeviceActivity.ViewHolder holder, int position) {
            final DeviceActivity.Item item = getItem(position);
            holder.bind(item);
            // The position is read when the removal succeeds, not when the row is bound. This way
            // it reflects where the row currently sits after any earlier removals.
            holder.tvRemove.setOnClickListener((v) -> {
                askRemove(item, () -> {
                    remove(holder.getLayoutPosition());
                }, (e) -> {
                    ToastUtil.showUnkownError(mContext, e);
                });
            });
            holder.itemView.setOnClickListener((v) -> {
                // Tapping the current device's own row does nothing.
                if (item.isSelf()) { // self
                    return;
                }
                // Looks up a chat contact keyed by the signed-in user id and the device id. If
                // none exists, one is created with the device id as both of its arguments, and the
                // chat opens with that contact.
                String userId = CoreManager.requireSelf(mContext).getUserId();
                Friend friend = FriendDao.getInstance().getFriend(userId, item.id);
                if (friend == null) {
                    friend = FriendDao.getInstance().createNewDevice(item.id, item.id);
                }
                ChatActivity.start(mContext, friend);
            });
        }
    }
}
