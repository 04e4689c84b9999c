/*
 * Searches contacts across offices by keyword and shows them in a grid, and opens a person's
 * profile on tap. initDatas reads the search filters from the hosting activity's intent, and
 * loginData sends an asynchronous request with the keyword. The JSON reply is parsed, duplicates
 * are collapsed by removeRepeat, and the list is stored in mListSearch. OkHttp callbacks run off
 * the UI thread, so the reply is handed to mHandler, which calls update on its own looper.
 * fillData then binds rows from that same mListSearch, and onItemClick reads it by position to
 * fetch a person's detail record and start BasicInfoActivity.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.nearby;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.CloudFriendInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.PersonCardBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.SearchPersonBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseGridFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.BasicInfoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.GsonUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.CircleImageView;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserListGatherFragment extends BaseGridFragment<UserListGatherFragment.UserListGatherHolder> {
    /**
     * Deduplicated search result, replaced as a whole by each parsed reply. It stays null until
     * the first successful parse, and fillData and onItemClick both index it by adapter position.
     */
    private List<SearchPersonBean.UserBean> mListSearch;
    double latitude;
    double longitude;
    private int mSex;
    private int mMinAge;
    private int mMaxAge;
    private int mShowTime;
    /**
     * Search keyword from the intent extra. It is percent-encoded into the search URL, and later
     * matched against the display name to pick the profile source code.
     */
    private String mKeyWord;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isFirstVisible) {
        super.onActivityCreated(savedInstanceState, isFirstVisible);
        // The empty view's image and text are set only on the first visible pass, so showing the
        // fragment again does not repeat the work.
        if (isFirstVisible) {
            initView();
        }
    }

    private void initView() {
        mEmptyView.setImageResource(R.mipmap.default_image_search);
        mEmptyView.setText(R.string.empty_text_search);
    }

    @Override
    public void initDatas(int pager) { //直接执行请求
        latitude = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        longitude = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        mKeyWord = getActivity().getIntent().getStringExtra("key_word");
        mSex = getActivity().getIntent().getIntExtra("sex", 0);
        mMinAge = getActivity().getIntent().getIntExtra("min_age", 0);
        mMaxAge = getActivity().getIntent().getIntExtra("max_age", 200);
        mShowTime = getActivity().getIntent().getIntExtra("show_time", 0);
        loginData();
    }

    private void loginData() {

        // Uri.encode keeps spaces and non-ASCII characters intact in the query. The request always
        // carries searchFromAll=Y and an officeId parameter with an empty value.
        String url = AppConfig.platformIp
                + "/a/contact/office/officeContactData?" +
                "officeName=" + Uri.encode(mKeyWord) +
                "&searchFromAll=Y" +
                "&officeId=";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .addHeader("Authorization", "Basic " + ChatModule.userYun.getToken())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        // The start time is taken before enqueueing, so both failure logs can report the elapsed
        // time together with a result code of -1.
        long start = System.currentTimeMillis();
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread. For that
        // reason no view is touched here, and the result is passed on through mHandler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // 处理请求失败的逻辑
                e.printStackTrace();
                long end = System.currentTimeMillis();
                LogUtil.addLog("网络异常", "kuxin-android 搜索用户", "搜索用户", url, "get", start, end, "-1");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    // list 去重
                    SearchPersonBean bean = GsonUtil.fromJson(responseData, SearchPersonBean.class);
                    if (bean != null) {
                        // If parsing yields null, the previous mListSearch is kept as it was.
                        mListSearch = bean.getUser();
                        mListSearch = removeRepeat(mListSearch);
                    }
                    // The message is sent even when parsing failed. The handler only reads
                    // mListSearch, so the grid is refreshed with whatever list is current, and the
                    // message's what value does not matter.
                    mHandler.sendEmptyMessage(0);
                } else {
                    System.out.println("Request failed with code: " + response.code());
                    // Only this branch closes the response explicitly; the success branch reads
                    // the body fully with string().
                    response.close();
                    long end = System.currentTimeMillis();
                    LogUtil.addLog("网络异常", "kuxin-android 搜索用户", "搜索用户", url, "get", start, end, "-1");
                }
            }
        });
    }

    /**
     * The handler is built with the looper of the thread that constructs the fragment, so update
     * runs there rather than on the OkHttp worker. Every message triggers the same refresh with
     * the current mListSearch and true as the second argument.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            update(mListSearch, true);
        }
    };
    private List<User> mUsers = new ArrayList<>();
    private List<User> datas = new ArrayList<>();

    private void requestData(int pager) {
        HashMap<String, String> params = new HashMap<>();

        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pager));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(mKeyWord))
            params.put("nickname", mKeyWord);
        if (mSex != 0)
            params.put("sex", String.valueOf(mSex));
        if (mMinAge != 0)
            params.put("minAge", String.valueOf(mMinAge));
        if (mMaxAge != 0)
            params.put("maxAge", String.valueOf(mMaxAge));
        params.put("active", String.valueOf(mShowTime));
        HttpUtils.get().url(coreManager.getConfig().USER_NEAR)
                .params(params)
                .build()
                .execute(new ListCallback<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        if (pager == 0) {
                            mUsers.clear();
                        }
                        datas = result.getData();
                        if (datas != null && datas.size() > 0) {
                            mUsers.addAll(datas);
                        }
                        update(mUsers, (datas == null || datas.size() < pageSize));
                        if (mUsers != null && mUsers.size() > 0) {
                            List<String> ids = new ArrayList<>();
                            for (User u : mUsers) {
                                if (u != null && !ChatUtil.mapUser.containsKey(u.getUserId())) {
                                    ids.add(u.getUserId());
                                }
                            }
                            CloudFriendInfoUtil.getInstance().getCloudOfficeUserInfoFriend(ids, friends -> {
                                if (friends != null && friends.size() > 0) {
                                    update(mUsers, (datas == null || datas.size() < pageSize));
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.check_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Two passes keep the input order. The first records every id and adds an id to repeatIds on
     * each extra occurrence. The second keeps entries with a unique id, and for a repeated id
     * keeps only entries whose jobIsMain is Y. Example: [A(N), B, A(Y)] gives ids [A, B],
     * repeatIds [A] and result [B, A(Y)]. If no copy of a repeated id has Y, that person drops out
     * entirely; if several copies do, all of them stay. A null or empty input returns an empty
     * list, never null.
     */
    private List<SearchPersonBean.UserBean> removeRepeat(List<SearchPersonBean.UserBean> list) { //另一种去除方法 使用不会调换顺序
        List<SearchPersonBean.UserBean> newList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<String> ids = new ArrayList<>();
            List<String> repeatIds = new ArrayList<>();
            // ArrayList.contains is a linear scan, so each pass costs time quadratic in the list
            // size.
            list.forEach(entity -> {
                if (ids.contains(entity.getId())) {
                    repeatIds.add(entity.getId());
                } else {
                    ids.add(entity.getId());
                }
            });

            if (repeatIds.size() > 0) {
                // 去重后的 list
                list.forEach(entity -> {
                    if (repeatIds.contains(entity.getId())) {
                        if ("Y".equals(entity.getJobIsMain())) {
                            newList.add(entity);
                        }
                    } else {
                        newList.add(entity);
                    }
                });
            } else {
                newList.addAll(list);
            }
        }
        return newList;
    }

    @Override
    public UserListGatherHolder initHolder(ViewGroup parent) {
        // The row is inflated from item_search without attaching it to parent, leaving attachment
        // to the RecyclerView.
        View convertView = mInflater.inflate(R.layout.item_search, parent, false);
        return new UserListGatherHolder(convertView);
    }

    @Override
    public void fillData(UserListGatherHolder holder, int position) {
        // Rows are drawn only from mListSearch, so position must lie below its current size.
        if (mListSearch != null && mListSearch.size() > 0) {
            SearchPersonBean.UserBean itemBean = mListSearch.get(position);
            String nickName = itemBean.getName();
            // The avatar URL joins the platform host, the photo path and the session token as a
            // query parameter. The item id is passed to AvatarHelper along with it.
            String url = AppConfig.platformIp + itemBean.getPhoto() + "?token=" + ChatModule.userYun.getToken();
            AvatarHelper.getInstance()
                    .displayAvatarCloud(nickName, itemBean.getId(), holder.ivHead, true, url);
            holder.tvName.setText(nickName);

            if (itemBean != null) {
                holder.tvJobName.setText(itemBean.getJob());
                holder.tvDeptName.setText(itemBean.getCompanyName());
            }
        }
    }

    /**
     * The position comes straight from the holder, so mListSearch must still be the list that was
     * drawn when the row was tapped.
     */
    public void onItemClick(int position) {
        loadData(mListSearch.get(position).getId());
    }

    /**
     * Fetches the detail record for one id and opens the profile screen if the record carries a
     * chat account; otherwise it shows a failure toast. Request failures are only printed, and
     * non-success codes only go to stdout, so the user sees nothing in those two cases.
     */
    private void loadData(String userId) {
        // 创建OkHttpClient实例
        String url = AppConfig.platformIp
                + "/a/sys/user/getDetailJson?id=" + userId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .addHeader("Authorization", "Basic "
                        + ChatModule.userYun.getToken())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        // 发起异步请求
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // 处理请求失败的逻辑
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    PersonCardBean bean = GsonUtil.fromJson(responseData, PersonCardBean.class);
                    // The fragment may have been detached while the request was in flight. With no
                    // activity there is nothing to start or to toast into, so the reply is
                    // dropped.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    if (bean != null && bean.getKuxin() != null) {
                        Friend friend = bean.getKuxin();
                        // The display name is the remark name, falling back to the nickname when
                        // the remark is null or empty.
                        String nickName = friend.getRemarkName();
                        if (nickName == null || nickName.length() == 0) {
                            nickName = friend.getNickName();
                        }
                        // from is 5 when the display name contains the keyword and 4 otherwise.
                        // The match is case-sensitive: keyword li with name Alice gives 5, but
                        // with name Lily gives 4.
                        int from = 0;
                        if (nickName != null && nickName.contains(mKeyWord)) {
                            from = 5;
                        } else {
                            from = 4;
                        }
                        String userId = friend.getUserId();
                        // A null or empty user id means the record gives no account to open, so a
                        // toast is shown instead of starting BasicInfoActivity.
                        if (userId != null && userId.length() > 0) {
                            BasicInfoActivity.start(activity, friend.getUserId(), from);
                        } else {
                            // Toasts are posted with runOnUiThread because this callback runs on
                            // an OkHttp worker thread.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // 在这里执行UI操作
                                    ToastUtil.showToast(activity, "获取用户信息失败");
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // 在这里执行UI操作
                                ToastUtil.showToast(activity, "获取用户信息失败");
                            }
                        });
                    }

                } else {
                    System.out.println("Request failed with code: " + response.code());
                    response.close();
                }
            }
        });

    }

    /**
     * Holds one row's views. The click listener is set once per holder and reads getLayoutPosition
     * only at click time, so a recycled row reports the item it currently shows, not the one it
     * was first built for.
     */
    class UserListGatherHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDeptName;
        TextView tvJobName;
        CircleImageView ivHead;
        LinearLayout rootView;

        UserListGatherHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.ll_nearby_grid_root);
            tvName = (TextView) itemView.findViewById(R.id.tv_search_name);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_search_head);
            tvDeptName = itemView.findViewById(R.id.tv_search_dept_name);
            tvJobName = itemView.findViewById(R.id.tv_search_job_name);
            rootView.setOnClickListener(v -> {
                onItemClick(getLayoutPosition());
            });
        }
    }

}
