/*
 * Shows one file from a MucFileBean passed in the launch intent and drives its download through
 * the DownManager singleton. The activity registers itself as a download observer. Each report for
 * the same url overwrites the bean's state and redraws the progress row and buttons, and the start
 * button then dispatches on that stored state. From state 5 the file can be opened locally, shared
 * to another app, or saved through a picker whose result comes back via onActivityResult into
 * saveToFile; in other states sharing wraps the url in a chat message. A broadcast with a matching
 * packet id closes the screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.bean.DownBean;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.bean.MucFileBean;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.DocumentPreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.SingleImagePreviewActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.video.PlayVideoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.MeetingShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Implementing both interfaces lets the activity itself be the observer handed to DownManager and
 * the click listener of btnStart.
 */
public class MucFileDetails extends BaseActivity implements DownManager.DownLoadObserver,
        View.OnClickListener {

    /**
     * Ties the picker launched by btnSave to the branch in onActivityResult; any other request
     * code goes to the superclass.
     */
    private static final int REQUEST_CODE_SAVE_FILE = 10;

    /**
     * Read back from the intent in onCreate. Its state is rewritten only in onDownLoadInfoChange,
     * and onClick and the share button decide their action from that stored value.
     */
    private MucFileBean data;
    private TextView tvPreview;
    private Button btnStart;
    private Button btnSave;
    private RelativeLayout rlDownload;
    private TextView tvDownloadSize;
    private ProgressBar pbProgress;

    /**
     * Resolved when the save button is pressed, so the copy reads the file chosen before the
     * picker opened; saveToFile resolves it again if it is still null.
     */
    private File cacheFile;

    /**
     * Both stay empty when the short start overload is used, and down updates the chat message's
     * file path only when both are non-empty.
     */
    private String toUserId;
    private String msgId;

    private BroadcastReceiver notifyMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "cn.elderel.cgxcigapp.testMSG_BACK")) {
                String packetId = intent.getStringExtra("packetId");
                // TextUtils.equals treats two nulls as equal, so with a null msgId a broadcast
                // without a packetId extra also closes the screen.
                if (TextUtils.equals(packetId, msgId)) {
                    finish();
                }
            }
        }
    };

    public static void start(Context ctx, String url, String path, String name, long size) {
        // Passes empty strings for the user and message ids, which turns off the chat-message
        // update in down.
        start(ctx, url, path, name, size, "", "");
    }

    /**
     * Only url, path, name and size are set here; state and type are not set in this method.
     */
    public static void start(Context ctx, String url, String path, String name, long size, String toUserId, String msgId) {
        MucFileBean file = new MucFileBean();
        file.setUrl(url);
        file.setFilePath(path);
        file.setName(name);
        file.setSize(size);

        Intent pop = new Intent(ctx, MucFileDetails.class);
        pop.putExtra("data", file);
        pop.putExtra("userId", toUserId);
        pop.putExtra("msg_id", msgId);
        ctx.startActivity(pop);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muc_dateils);

        data = (MucFileBean) getIntent().getSerializableExtra("data");
        toUserId = getIntent().getStringExtra("userId");
        msgId = getIntent().getStringExtra("msg_id");
        // Returning before the receiver is registered is why onDestroy wraps unregisterReceiver in
        // a try: unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(data.getUrl())) {
            ToastUtil.showToast(mContext, R.string.data_exception);
            finish();
            return;
        }

        initActionBar();
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.elderel.cgxcigapp.testMSG_BACK");
        registerReceiver(notifyMsgReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The observer is removed only in onDestroy, so updates still arrive while a preview
        // activity started from here is on top.
        DownManager.instance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownManager.instance().deleteObserver(this);
        try {
            unregisterReceiver(notifyMsgReceiver);
        } catch (Exception e) {
        }
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView mTitle = findViewById(R.id.tv_title_center);
        mTitle.setText(getString(R.string.detail));
        ImageView mAddIv = findViewById(R.id.iv_title_right);
        mAddIv.setImageResource(R.mipmap.share_icon);
        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 5 a dialog offers forwarding in the chat or sending through the system
                // share sheet. In any other state the file is forwarded directly.
                if (data.getState() == 5) {
                    MeetingShareDialog mMeetingShareDialog = new MeetingShareDialog(mContext, new MeetingShareDialog.OnSelectItemListener() {
                        @Override
                        public void tv1Click() {
                            // 转发消息
                            shareFile();
                        }

                        @Override
                        public void tv2Click() {
                            // Builds an ACTION_SEND with a uri from FileUtil.toUri and a MIME type
                            // guessed from the file name. If no activity can take it, the
                            // exception is reported and its message is shown as a toast.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File file = getFile();
                            String name = data.getName();
                            Uri uri = FileUtil.toUri(mContext, file, name);
                            shareIntent.setType(FileUtil.getMimeFromFileName(name));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            try {
                                startActivity(shareIntent);
                            } catch (Exception e) {
                                Reporter.unreachable(e);
                                ToastUtil.showToast(mContext, e.getMessage());
                            }
                        }
                    });
                    mMeetingShareDialog.show();

                } else {
                    // 转发消息
                    shareFile();
                }
            }
        });
    }

    private void initView() {
        ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        tvPreview = (TextView) findViewById(R.id.tvPreview);
        btnStart = (Button) findViewById(R.id.btnStart);
        ButtonColorChange.colorChange(this,btnStart);
        btnSave = (Button) findViewById(R.id.btnSave);
        ButtonColorChange.colorChange(this,btnSave);
        rlDownload = (RelativeLayout) findViewById(R.id.rlDownload);
        tvDownloadSize = (TextView) findViewById(R.id.tvDownloadSize);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);

        FileUtil.fillTypeIcon(data.getName(), ivIcon);
        tvName.setText(data.getName());
        // Types below 4 get the online-preview text; type 4 and above get the not-supported text
        // and a dimmer colour, and the click handler ignores them.
        tvPreview.setText(getString(data.getType() < 4 ? R.string.look_online : R.string.not_support_preview));
        tvPreview.setTextColor(getColor(data.getType() < 4 ? R.color.main_text_color: R.color.text_value));

        // Draws the state DownManager already holds for this bean, so a download that was running
        // or finished before the screen opened shows correctly at once.
        onDownLoadInfoChange(DownManager.instance().getDownloadState(data));

        tvPreview.setOnClickListener(v -> {
            if (data.getType() >= 4) {
                return;
            }
            // A download in state 1 is paused before the online preview of the same url starts.
            if (data.getState() == 1) {
                DownManager.instance().pause(data);
            }
            if (data.getType() == 1) {
                SingleImagePreviewActivity.start(mContext, data.getUrl());
            } else if (data.getType() == 2) {
                PlayVideoActivity.start(mContext, data.getUrl());
            } else if (data.getType() == 3) {
                DocumentPreviewActivity.start(mContext, data.getUrl(), data.getName());
            }
        });

        btnStart.setOnClickListener(this);
        btnSave.setOnClickListener(v -> {
            // The file is resolved now and kept in cacheFile, so saveToFile copies from it once
            // the picker returns.
            cacheFile = getFile();
            FileUtil.intentSaveFile(this, REQUEST_CODE_SAVE_FILE, data.getName());
        });
        findViewById(R.id.ivPause).setOnClickListener(v -> stop());
    }


    @Override
    public void onClick(View view) {
        if (!checkNet()) //没网，直接返回
            return;

        // States 0 and 4 both go through down, which also records the file path in the chat
        // message; state 2 resumes through start, which does not. Any state not listed is ignored.
        switch (data.getState()) {
            case 0:
            case 4:
                down();
                break;
            case 1:
                stop();
                break;
            case 2:
                start();
                break;
            case 3:
                cancelDown();
                break;
            case 5:
                open();
                break;
        }
    }

    private void shareFile(){
        // A url without "http" is treated as not yet uploaded and gives a toast instead of a
        // message.
        if (!TextUtils.isEmpty(data.getUrl()) && data.getUrl().contains("http")) {
            ChatMessage message = new ChatMessage();
            message.setType(9);
            message.setContent(data.getUrl());
            // The cast keeps the low 32 bits, so a size above Integer.MAX_VALUE, such as
            // 3,000,000,000, becomes negative.
            message.setFileSize((int) data.getSize());
            // Uses the local path when that file exists; otherwise only the file name is stored as
            // the path.
            if (!TextUtils.isEmpty(data.getFilePath()) && FileUtil.isExist(data.getFilePath()))
                message.setFilePath(data.getFilePath());
            else
                message.setFilePath(data.getName());
            // A random UUID with its four dashes removed gives a 32-character hex packet id.
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            TimeUtils.fillTimeSend(message);

            // The message is saved under the fixed conversation id "10010". Only after a
            // successful save is the chat opened with that id and packet id and this screen
            // closed.
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(coreManager.getSelf().getUserId(), "10010", message)) {
                InstantMessageActivity.start(mContext, "10010", message.getPacketId(), false);
                finish();
            } else {
                Toast.makeText(mContext, getString(R.string.tip_message_wrap_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.showToast(mContext, R.string.wait_file_upload_success);
        }
    }

    private void open() {
        File file = getFile();
        // An image preview gets both the url and the local path, and a video plays from the local
        // path. Every other type is passed by absolute path and name to FileOpenWays.
        if (data.getType() == 1) {
            SingleImagePreviewActivity.start(mContext, data.getUrl(), file.getPath());
        } else if (data.getType() == 2) {
            PlayVideoActivity.start(mContext, file.getPath());
        } else
            new FileOpenWays(mContext).openFiles(file.getAbsolutePath(), data.getName());
    }

    private File getFile() {
        // Prefers the bean's own path when that file exists and otherwise uses DownManager's cache
        // file for the url and name. Download, open, share and save all resolve the file this way.
        if (!TextUtils.isEmpty(data.getFilePath()) && FileUtil.isExist(data.getFilePath()))
            return new File(data.getFilePath());
        else
            return DownManager.instance().getCacheFile(data.getUrl(), data.getName());
    }

    private boolean checkNet() {
        return true;
    }

    private void del() {
        DownManager.instance().detele(data);
    }

    private void cancelDown() {
        DownManager.instance().cancel(data);
    }

    private void stop() {
        DownManager.instance().pause(data);
    }

    private void down() {
        DownManager.instance().download(data);
        if (!TextUtils.isEmpty(toUserId) && !TextUtils.isEmpty(msgId)) {
            // getFile runs just after the download starts, so unless the bean's path already
            // exists the stored path is DownManager's cache file.
            File file = getFile();
            ChatMessageDao.getInstance().updateChatMessageFilePath(coreManager.getSelf().getUserId(), toUserId, msgId, file.getAbsolutePath());
        }
    }

    private void start() {
        DownManager.instance().download(data);
    }

    @Override
    public void onDownLoadInfoChange(DownBean db) {
        // Reports for a different url are ignored, so only this file's progress changes the
        // screen.
        if (!TextUtils.equals(db.url, data.getUrl())) {
            return;
        }
        data.setState(db.state);

        tvDownloadSize.setText(FileUtil.parserFileSize(db.cur) + "/" + FileUtil.parserFileSize(db.max));
        // Example: cur 512 and max 2048 give 0.25 × 100 = 25. With max and cur both 0 the float
        // division is NaN, and casting NaN to int gives 0.
        int progress = (int) (((float) db.cur / (float) db.max) * 100);
        pbProgress.setProgress(progress);
        // The row is shown first and each case hides it as needed, so state 3 and any unlisted
        // state leave the row visible and the buttons unchanged.
        rlDownload.setVisibility(View.VISIBLE);

        switch (db.state) {
            //下载
            case 0:
                btnStart.setText(getString(R.string.download) + "(" + FileUtil.parserFileSize(db.max) + ")");
                btnStart.setVisibility(View.VISIBLE);
                rlDownload.setVisibility(View.GONE);
                break;
            case 1:
                btnStart.setVisibility(View.GONE);
                rlDownload.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Shows the bytes still to fetch; for example, max 2048 and cur 512 label the
                // button with the size of 1536 bytes.
                btnStart.setText(getString(R.string.continue_downloading) + "(" + FileUtil.parserFileSize(db.max - db.cur) + ")");
                btnStart.setVisibility(View.VISIBLE);
                rlDownload.setVisibility(View.GONE);
                break;
            case 5:
                tvPreview.setVisibility(View.GONE);
                btnStart.setText(getString(R.string.open));
                btnStart.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.VISIBLE);
                rlDownload.setVisibility(View.GONE);
                break;
            case 4:
                btnStart.setText(getString(R.string.redownload) + "(" + FileUtil.parserFileSize(db.max) + ")");
                btnStart.setVisibility(View.VISIBLE);
                rlDownload.setVisibility(View.GONE);
                break;
        }
    }

    private void saveToFile(Uri uri) {
        if (cacheFile == null) {
            cacheFile = getFile();
        }
        // The progress dialog is closed on both paths: in the error callback through
        // runOnUiThread, and after the copy through uiThread.
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        AsyncUtils.doAsync(this, t -> {
            Reporter.unreachable(t);
            runOnUiThread(() -> {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(mContext, R.string.tip_feedback_save_failed);
            });
        }, c -> {
            // The source is read through the weak reference to the activity. Try-with-resources
            // closes both streams even when the copy throws, and the exception then leaves the
            // block.
            try (InputStream inputStream = new FileInputStream(c.weakRef.get().cacheFile);
                 OutputStream outputStream = FileUtil.openOutputStream(mContext, uri)) {
                FileUtil.copy(inputStream, outputStream);
                outputStream.flush();
            }
            c.uiThread(e -> {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(mContext, R.string.tip_feedback_save_success);
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK leads to a save, so cancelling the picker does nothing. The parameter
        // named data hides the bean field inside this method.
        if (requestCode == REQUEST_CODE_SAVE_FILE) {
            if (resultCode == RESULT_OK) {
                saveToFile(data.getData());
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
