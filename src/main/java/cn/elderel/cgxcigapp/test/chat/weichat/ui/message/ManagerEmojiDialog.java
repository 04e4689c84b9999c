/*
 * Shows the user's collected emojis in a full-screen bottom dialog with a four-column grid. A
 * type-7 entry acts as an "add" tile, and type-6 entries are the collected images that can be
 * deleted. onCreate copies the shared collection and wires the title bar, grid and window, and the
 * adapter reads the dialog's own data list and edit flag directly. Tapping the add tile asks for
 * photo permissions, picks an image, uploads it and then registers it with the server through
 * addEmoji. In edit mode, taps toggle checked flags, and delete sends the checked ids to the
 * server before dropping those entries locally.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.collection.Collectiion;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.BitmapUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.CameraUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PlayUploadUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.OnItemCountChangedObserver;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.Call;

public class ManagerEmojiDialog extends Dialog {
    private static final int REQUEST_CODE_PICK_CROP_PHOTO = 1;
    /**
     * Kept from the constructor; show() casts it to Activity and the permission request casts it
     * to AppCompatActivity, so it must be an activity of those types.
     */
    private Context mContext;

    /**
     * Working copy of MyApplication.mCollection: the list is new but its Collectiion objects are
     * shared, and the adapter, the title count and the delete flow all index into it.
     */
    private List<Collectiion> data;
    private EmojiAdapter emojiAdapter;
    /**
     * When true, the grid shows checkboxes, the bottom bar is visible, and taps toggle selection
     * instead of opening a preview or adding an image.
     */
    private boolean isEdit;
    /**
     * Tracks the select-all button state; cancelSelect resets it to false.
     */
    private boolean isSelectAll;
    private TextView tvSelect;
    private TextView tvEdit;
    private TextView tvTitle;
    private TextView tvDelete;

    public ManagerEmojiDialog(Context context) {
        super(context, R.style.BottomDialog);
        mContext = context;
    }


    /**
     * The context becomes the owner activity, which getActivity() later casts to BaseActivity to
     * start the picker, the preview and the server calls.
     */
    public static ManagerEmojiDialog show(Context context) {
        ManagerEmojiDialog dialog = new ManagerEmojiDialog(context);
        dialog.setOwnerActivity((Activity) context);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_manager_emoji);
        // Because this is a copy, the removals below and later adds or deletes change only this
        // dialog's list, not MyApplication.mCollection itself.
        data = new ArrayList<>(MyApplication.mCollection);
        // items of type 9 and 10 are not shown in this list
        List<Collectiion> temp = new ArrayList<>();
        for(int i = 0; i < data.size(); i++){
            if(data.get(i).getType() == 9 || data.get(i).getType() == 10){
                temp.add(data.get(i));
            }
        }
        data.removeAll(temp);
        // If nothing is left after filtering, a lone type-7 entry is added so the grid still shows
        // the add tile.
        if(data.size() == 0){
            Collectiion collectiion = new Collectiion();
            collectiion.setType(7);
            data.add(collectiion);
        }
        // initActionBar must run before initView, because initView calls updateTitle, which writes
        // to the tvTitle assigned here.
        initActionBar();
        initView();
        initWindow();
    }

    protected void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度铺满屏幕
        p.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度铺满屏幕
        dialogWindow.setAttributes(p);
        dialogWindow.setDimAmount(0.2509804f);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void finish() {
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The Collectiion objects are shared with MyApplication.mCollection, so checked flags are
        // cleared whenever the dialog closes.
        if (data != null) {
            for (Collectiion collectiion : data) {
                collectiion.setChecked(false);
            }
        }
    }

    private void initActionBar() {
        findViewById(R.id.ivClose).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.title_my_collection_emoji);

        tvEdit = findViewById(R.id.tvEdit);
        // Entering edit mode only rebinds so the checkboxes appear. Leaving it goes through
        // cancelSelect(false), which also clears every checked flag and resets the select-all
        // button.
        tvEdit.setOnClickListener(v -> {
            isEdit = !isEdit;
            tvEdit.setText(isEdit ? R.string.finish : R.string.edit);
            findViewById(R.id.llMore).setVisibility(isEdit ? View.VISIBLE : View.GONE);
            if (isEdit) {
                emojiAdapter.notifyDataSetChanged();
            } else {
                cancelSelect(false);
            }
        });
    }

    private void initView() {
        RecyclerView rcyEmoji = findViewById(R.id.rcyEmoji);
        int spanCount = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        rcyEmoji.setLayoutManager(gridLayoutManager);

        emojiAdapter = new EmojiAdapter();
        // Keeps the "(n)" count in the title in step with the item-count changes reported to the
        // adapter; the explicit call below sets the count for the first display.
        emojiAdapter.registerAdapterDataObserver(new OnItemCountChangedObserver() {
            @Override
            protected void onItemCountChanged() {
                updateTitle();
            }
        });
        updateTitle();
        rcyEmoji.setAdapter(emojiAdapter);

        tvSelect = findViewById(R.id.tvSelect);
        // Each press flips between select-all and cancel, swapping the icon and label; the adapter
        // then checks or unchecks only the type-6 entries.
        tvSelect.setOnClickListener(v -> {
            isSelectAll = !isSelectAll;
            Drawable drawable = getContext().getResources().getDrawable(isSelectAll ? R.mipmap.download_edit_sb : R.mipmap.download_edit_select_all);
            tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvSelect.setText(getContext().getString(isSelectAll ? R.string.cancel : R.string.select_all));
            emojiAdapter.selectAll(isSelectAll);
        });
        tvDelete = findViewById(R.id.tvDelete);
        // The position comes from getLayoutPosition at click time, so it indexes data as the grid
        // currently shows it.
        emojiAdapter.setmOnItemClickListener((v, position) -> {
            Collectiion collectiion = data.get(position);
            if (!isEdit) {
                if(collectiion.getType() == 7){
                    // The pick-and-upload chain runs only after the image and video permissions
                    // are granted; on denial the empty callback does nothing. The progress dialog
                    // opens once an image comes back, and it is dismissed either on upload failure
                    // here or in addEmoji's server callbacks.
                    PermissionUtil.autoRequestPermission((AppCompatActivity) mContext, mContext.getString(R.string.permission_reason_select_photo_publish), 32767,
                            () -> getActivity().startActivityForResult(CameraUtil.pickImageIntent(getActivity()), intent -> {
                                        DialogHelper.showDefaulteMessageProgressDialog(mContext);
                                        String path = CameraUtil.parsePickImageResult(intent);
                                        PlayUploadUtil.uploadSingle(mContext, path, new PlayUploadUtil.UploadSingleCallback() {
                                            @Override
                                            public void uploadSingleFail() {
                                                DialogHelper.dismissProgressDialog();
                                                ToastUtil.showToast(mContext, mContext.getString(R.string.upload_failed));
                                            }

                                            @Override
                                            public void uploadSingleSuccess(String imgUrl) {
                                                // imgUrl is the uploaded remote address and becomes
                                                // the saved content; path is the local file.
                                                addEmoji(imgUrl, path);
                                            }
                                        });
                                    }),
                            () -> {
                            },
                            PermissionUtil.getImageVideoPermissions());
                }else{
                    SingleImagePreviewActivity.start(getActivity(), collectiion.getUrl());
                }

            } else {
                // The add tile can't be selected in edit mode.
                if(collectiion.getType() == 7){
                    return;
                }
                // Flipping the flag on the shared object and then rebinding shows or hides the
                // mask and the checkbox tick.
                collectiion.setChecked(!collectiion.isChecked());
                emojiAdapter.notifyDataSetChanged();
                updateSelectNum();
            }
        });
        tvDelete.setOnClickListener(v -> {
            // Only checked type-6 entries are sent. For example, two checked items with ids "a1"
            // and "b2" produce "a1,b2", which deleteEmoji passes in a single request.
            List<Collectiion> selectedList = emojiAdapter.getSelectedList();
            if (selectedList.isEmpty()) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.only_one_no_data));
                return;
            }
            String ids = selectedList.stream().map(s -> s.getEmojiId()).collect(Collectors.joining(","));
            deleteEmoji(ids);
        });
    }

    private void updateTitle() {
        // The count is the list size minus one; for example, a list holding the add tile and four
        // emojis shows "(4)".
        tvTitle.setText(getContext().getString(R.string.title_my_collection_emoji) + "(" + (data.size() - 1) + ")");
    }

    private BaseActivity getActivity() {
        // Casts the owner set in show(); this fails if the owner is not a BaseActivity.
        return ((BaseActivity) getOwnerActivity());
    }

    private void updateSelectNum() {
    }

    /**
     * With removeChecked true, checked entries are dropped from data, as after a server delete.
     * Otherwise every flag is cleared and all entries are kept. In both cases select-all is reset
     * and the grid rebinds.
     */
    private void cancelSelect(boolean removeChecked) {
        isSelectAll = false;
        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.download_edit_select_all);
        tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvSelect.setText(getContext().getString(isSelectAll ? R.string.cancel : R.string.select_all));
        if (removeChecked) {
            List<Collectiion> cutList = new ArrayList<>();
            for (Collectiion collectiion : data) {
                if (collectiion.isChecked()) {
                    cutList.add(collectiion);
                }
            }
            data.removeAll(cutList);
        } else {
            for (Collectiion collectiion : data) {
                collectiion.setChecked(false);
            }
        }
        emojiAdapter.notifyDataSetChanged();
        updateSelectNum();
    }

    /**
     * Binds straight from the enclosing dialog's data and reads isEdit and each entry's checked
     * flag on every bind, so any change to these must be followed by a notify call.
     */
    private class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {
        private OnItemClickListener onItemClickListener;

        public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_ma_item_new, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Collectiion emoji = data.get(position);
            if (emoji.getType() == 7) {// "add" button
                holder.ivImage.setImageResource(R.mipmap.add_emoli_icon);
                // The add tile never shows the mask or the checkbox, even in edit mode.
                holder.vMask.setVisibility(View.GONE);
                holder.cbSelect.setVisibility(View.GONE);
            }  else {

                // An entry without a URL returns before its image, checkbox and click listener are
                // set on this bind.
                if (emoji.getUrl() == null) {
                    return;
                }
                // GIFs are fitted whole and animated. Other images are center-cropped and loaded
                // without animation, with placeholder and error drawables.
                if (emoji.getUrl().endsWith(".gif")) {
                    holder.ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoadHelper.showGif(mContext, emoji.getUrl(), holder.ivImage);
                } else {
                    holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoadHelper.showImageDontAnimateWithPlaceHolder(mContext, emoji.getUrl(), R.drawable.ffb, R.drawable.fez, holder.ivImage);
                }
                holder.cbSelect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                holder.vMask.setVisibility(emoji.isChecked() ? View.VISIBLE : View.GONE);
                holder.cbSelect.setChecked(emoji.isChecked());

            }
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }

        /**
         * Only type-6 entries change, so the add tile and other types keep their flags.
         */
        public void selectAll(boolean selectAll) {
            for (Collectiion i : data) {
                if (i.getType() == 6) {
                    i.setChecked(selectAll);
                }
            }
            notifyDataSetChanged();
        }

        public List<Collectiion> getSelectedList() {
            // Both filters apply, so a checked entry of any other type is never returned and never
            // deleted.
            return data.stream().filter(a -> a.isChecked()).filter(b -> b.getType() == 6).collect(Collectors.toList());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rlItem;
            ImageView ivImage;
            View vMask;
            CheckBox cbSelect;

            public ViewHolder(View itemView) {
                super(itemView);
                rlItem = itemView.findViewById(R.id.rlItem);
                setRang(rlItem);
                ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
                vMask = itemView.findViewById(R.id.vMask);
                cbSelect = itemView.findViewById(R.id.cbSelect);
                ButtonColorChange.tintCheckBox(cbSelect);
            }

        }

        /**
         * Makes each tile a square sized so that four tiles and their gaps fill the screen width:
         * width = (screen - 2×25dp + 18dp) / 4 - 18dp. On a 1080px screen where dip(25)=75 and
         * dip(18)=54, this gives (1080 - 150 + 54) / 4 - 54 = 246 - 54 = 192px per side.
         */
        private void setRang(RelativeLayout rlItems) {

            ViewGroup.LayoutParams layoutParams = rlItems.getLayoutParams();
            layoutParams.width = (ScreenUtil.getScreenWidth(mContext) - dip(25) * 2 + dip(18)) / 4 - dip(18);
            layoutParams.height = layoutParams.width;
            rlItems.setLayoutParams(layoutParams);
        }

        private int dip(float dpValue) {
            return ScreenUtil.dip2px(mContext, dpValue);
        }
    }

    private interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    /**
     * Registers an uploaded image with the server as a type-6 collection entry whose content is
     * picPath. On success, the first returned entry is inserted at index 1, just after the entry
     * at index 0. Both callbacks dismiss the progress dialog that was opened before the upload.
     */
    private void addEmoji(String picPath, String imagePath) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(6));
        params.put("content", picPath);
        HttpUtils.post()
                .url(getActivity().coreManager.getConfig().Collection_ADD)
                .params(params)
                .build()
                .execute(new ListCallback<Collectiion>(Collectiion.class) {
                    @Override
                    public void onResponse(ArrayResult<Collectiion> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.add_emotion_success));
                            data.add(1, result.getData().get(0));
                            emojiAdapter.notifyDataSetChanged();

                            // Receivers of this action can reload the collection; the same
                            // broadcast is sent after a delete.
                            mContext.sendBroadcast(new Intent("cn.elderel.cgxcigapp.testCollectionRefresh"));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Serializes a one-element JSON array that describes the image as type 6. Its msg and url are
     * both set to picPath, and its width and height come from indices 0 and 1 of the array
     * BitmapUtil reads from the local file.
     */
    private String gerParams(String picPath, String imagePath) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("type", String.valueOf(6));
        int[] imageParamByIntsFile = BitmapUtil.getImageParamByIntsFile(imagePath);
        object.put("imgWidth", imageParamByIntsFile[0]);
        object.put("imgHeight", imageParamByIntsFile[1]);
        object.put("msg", picPath);
        object.put("url", picPath);
        array.add(object);
        return JSON.toJSONString(array);
    }

    /**
     * emojiId may hold several comma-joined ids, which one GET request removes.
     */
    private void deleteEmoji(String emojiId) {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("emojiId", emojiId);
        HttpUtils.get().url(getActivity().coreManager.getConfig().Collection_REMOVE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.delete_all_succ));
                            // The checked entries are removed first. The simulated Edit tap then
                            // flips isEdit, so a delete made in edit mode returns the dialog to
                            // browse mode and hides the bottom bar.
                            cancelSelect(true);
                            tvEdit.performClick();
                            mContext.sendBroadcast(new Intent("cn.elderel.cgxcigapp.testCollectionRefresh"));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
