/*
 * Shows a feedback screen that lists crash-log or IM-log files, lets the user tick some of them
 * and type a message, and then either shares them through an ACTION_SEND chooser or copies them to
 * a location the user picks. The adapter's Item objects hold the selection, and getLogFile turns
 * it into a single file: the selected file itself, or a zip of several. Saving happens in two
 * steps: the save click stores that file in cacheFile and opens a picker, and onActivityResult
 * then copies it on a background thread.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.RecyclerViewLoadMoreHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.CrashHandler;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DeviceInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SystemUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileLogger;
import cn.elderel.cgxcigapp.test.chat.weichat.view.BottomListDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

@SuppressWarnings("deprecation")
public class FeedbackActivity extends BaseActivity {
    public static final boolean DEBUG = false;
    /**
     * Ties the save picker opened in initSave to the branch in onActivityResult that writes the
     * file.
     */
    private static final int REQUEST_CODE_SAVE_FILE = 1;

    private EditText etContent;
    private Adapter adapter;
    /**
     * Holds the file built at save-click time across the picker round trip so that saveToFile
     * knows what to copy; it may be a selected log or a freshly built zip.
     */
    private File cacheFile;


    public FeedbackActivity() {
        noConfigRequired();
        noLoginRequired();
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, FeedbackActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Opens the feedback screen only when today's year, month and day equal the fixed values
     * checked below; on any other day it does nothing.
     */
    public static void debug(Context ctx) {
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.HOUR_OF_DAY, 0);
        if (ca.get(Calendar.YEAR) == 2011 && ca.get(Calendar.MONTH) == 10 && ca.get(Calendar.DAY_OF_MONTH) == 11) {
            FeedbackActivity.start(ctx);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener((v) -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.about_feedback));
        // initLogFile must run before initSelectAll, because initSelectAll registers an observer
        // on the adapter that initLogFile creates.
        initView();
        initLogFile();
        initSend();
        initSave();
        initSelectAll();
    }

    /**
     * On click, builds the export file from the current selection, showing a toast and stopping if
     * nothing is selected; otherwise it remembers the file and asks for a save location,
     * suggesting the file's own name.
     */
    private void initSave() {
        findViewById(R.id.btnSave).setOnClickListener((v) -> {
            File file = getLogFile();
            if (file == null) {
                ToastUtil.showToast(mContext, R.string.tip_feedback_selected_empty);
                return;
            }
            cacheFile = file;
            FileUtil.intentSaveFile(this, REQUEST_CODE_SAVE_FILE, file.getName());
        });
    }

    /**
     * Shows a progress dialog, then copies cacheFile into the stream opened for the chosen uri on
     * a background thread; the error callback dismisses the dialog and shows a failure toast on
     * the UI thread.
     */
    private void saveToFile(Uri uri) {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        AsyncUtils.doAsync(this, (e) -> {
            Reporter.unreachable(e);
            runOnUiThread(() -> {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(mContext, R.string.tip_feedback_save_failed);
            });
        }, (c) -> {
            // The try-with-resources closes both streams even when the copy throws, and the
            // exception then reaches the error callback above.
            try (InputStream in = new FileInputStream(c.weakRef.get().cacheFile);
                 OutputStream out = FileUtil.openOutputStream(mContext, uri)) {
                FileUtil.copy(in, out);
                out.flush();
            }
            c.uiThread((activity) -> {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(mContext, R.string.tip_feedback_save_success);
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful save-picker result starts the copy; a cancel leaves cacheFile unused,
        // and other request codes go to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_SAVE_FILE:
                if (resultCode == RESULT_OK) {
                    saveToFile(data.getData());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The row toggles the checkbox and pushes its new state to every item; the observer syncs in
     * the other direction after a whole-list change (setData, selectAll) or a single-row change
     * (row tap). For example, tapping the last unticked row makes isAllSelected true and ticks the
     * box.
     */
    private void initSelectAll() {
        CheckBox cbSelectAll = findViewById(R.id.cbSelectAll);
        ButtonColorChange.tintCheckBox(cbSelectAll);
        findViewById(R.id.llSelectAll).setOnClickListener((v) -> {
            cbSelectAll.toggle();
            adapter.selectAll(cbSelectAll.isChecked());
        });
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            private void onUpdate() {
                cbSelectAll.setChecked(adapter.isAllSelected());
            }

            @Override
            public void onChanged() {
                onUpdate();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onUpdate();
            }
        });
    }

    /**
     * Builds the share intent. The attachment comes from getLogFile, with its MIME type taken from
     * the file name, and the typed text goes in as EXTRA_TEXT.
     */
    private void initSend() {
        Button btnSend = findViewById(R.id.btnSend);
        ButtonColorChange.tintBackground(btnSend);
        btnSend.setOnClickListener((v) -> {
            Intent selectedData = new Intent(Intent.ACTION_SEND);
            File logFile = getLogFile();
            if (logFile != null) {
                String fileFullName = logFile.getName();
                Uri uri = FileUtil.toUri(mContext, logFile);
                selectedData.setType(FileUtil.getMimeFromFileName(fileFullName));
                selectedData.putExtra(Intent.EXTRA_STREAM, uri);
            }

            String content = etContent.getText().toString().trim();
            // Nothing is sent when there is neither a usable file nor text; a failed zip also ends
            // here, since getLogFile then returns null.
            if (logFile == null && TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, R.string.tip_feedback_selected_empty);
                return;
            }

            // The text is also copied to the clipboard. text/plain is set only when there is no
            // attachment, so the attachment's MIME type wins when both are present.
            if (!TextUtils.isEmpty(content)) { // 包含内容
                selectedData.putExtra(Intent.EXTRA_TEXT, content);
                if (logFile == null) {
                    selectedData.setType("text/plain");
                }
                SystemUtil.copyText(mContext, content, false);
                ToastUtil.showToast(mContext, R.string.tip_feedback_copy);
            }

            // The subject is the app name and version name in brackets and parentheses, followed
            // by the feedback title string.
            String subject = String.format("[%s](%s)%s",
                    AppUtils.getAppName(),
                    DeviceInfoUtil.getVersionName(mContext),
                    getString(R.string.about_feedback));
            selectedData.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Any exception, for example when no app can handle the send intent, is reported and
            // its message shown as a toast.
            try {
                startActivity(selectedData);
            } catch (Exception e) {
                Reporter.unreachable(e);
                ToastUtil.showToast(mContext, e.getMessage());
            }

        });
    }

    /**
     * No selection gives null, one item gives its file unchanged, and two or more give a zip from
     * compressAll. If compression fails, a toast is shown and null is returned, so initSave then
     * reports an empty selection and initSend sends text only.
     */
    private File getLogFile() {
        File logFile;
        List<Item> data = adapter.getSelectedItemList();
        if (data.isEmpty()) {
            logFile = null;
        } else if (data.size() == 1) {
            logFile = data.get(0).file;
        } else {
            ArrayList<File> files = new ArrayList<>(data.size());
            for (Item item : data) {
                files.add(item.file);
            }
            try {
                logFile = compressAll(files);
            } catch (Exception e) {
                Reporter.unreachable(e);
                ToastUtil.showToast(mContext, R.string.tip_feedback_compress_failed);
                return null;
            }
        }
        return logFile;
    }

    /**
     * Creates the zip in the "feedback" cache folder, named "log-" plus a yyyyMMddHHmmss
     * timestamp, and marks it for deletion when the VM exits.
     */
    private File compressAll(ArrayList<File> files) throws Exception {
        File file = FileUtil.getCacheFile(mContext,
                "feedback",
                String.format("log-%s.zip",
                        new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        file.deleteOnExit();
        ZipFile zipFile = new ZipFile(file);
        zipFile.addFiles(files, new ZipParameters());
        return file;
    }

    private void initView() {
        etContent = findViewById(R.id.etContent);
    }

    /**
     * Creates the adapter and first loads the crash folder. Tapping a label switches the list
     * between the crash and IM log folders.
     */
    private void initLogFile() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setAdapter(adapter = new Adapter());

        initCrashData();

        findViewById(R.id.tvLabelCrash).setOnClickListener((v) -> initCrashData());
        View labelIm = findViewById(R.id.tvLabelIm);
        labelIm.setOnClickListener((v) -> initImData());
        // A long press lists the log level names, preselecting the current level by ordinal.
        // Picking index i sets values()[i], which matches because the list was built from values()
        // in the same order.
        labelIm.setOnLongClickListener((v) -> {
            BottomListDialog.show(v.getContext(),
                    Arrays.stream(FileLogger.LogLevel.values())
                            .map(e -> e.name())
                            .collect(Collectors.toList()),
                    FileLogger.getLogLevel().ordinal(),
                    (s, i) -> FileLogger.setLogLevel(FileLogger.LogLevel.values()[i]));
            return true;
        });

    }

    private void initCrashData() {
        // Replacing the data drops any earlier selection, since getData builds new unselected
        // items.
        adapter.setData(getData(CrashHandler.getFolder(mContext)));
    }

    private void initImData() {
        adapter.setData(getData(FileLogger.getFolder(mContext)));
    }

    /**
     * Lists the folder's entries newest first by last-modified time; each becomes an unselected
     * item labelled with its file name.
     */
    private List<Item> getData(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());

        List<Item> data = new ArrayList<>(files.length);
        for (File file : files) {
            data.add(new Item(false, file.getName(), file));
        }
        return data;
    }

    /**
     * One list row. The selected flag is changed by row taps and select-all, and it is read when
     * sharing or saving.
     */
    class Item {
        boolean selected;
        String name;
        File file;

        public Item(boolean selected, String name, File file) {
            this.selected = selected;
            this.name = name;
            this.file = file;
        }
    }

    /**
     * Selection lives in the Item objects rather than the view holders, so it survives view
     * recycling.
     */
    class Adapter extends RecyclerViewLoadMoreHelper.AbstractAdapter<Item, ViewHolder> {

        void selectAll(boolean select) {
            for (Item item : getData()) {
                item.selected = select;
            }
            // notifyDataSetChanged fires the observer's onChanged, which refreshes the select-all
            // checkbox.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_file, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Item item = getItem(position);
            holder.bind(item);
            // Each tap flips the item and rebinds that row; the resulting onItemRangeChanged lets
            // the observer update the select-all box.
            holder.itemView.setOnClickListener((v) -> {
                item.selected = !item.selected;
                notifyItemChanged(position);
            });
        }

        /**
         * Returns the items in list order, so the first selected item is the one shared when only
         * one is selected.
         */
        public List<Item> getSelectedItemList() {
            List<Item> selectedItemList = new ArrayList<>();
            for (Item item : getData()) {
                if (item.selected) {
                    selectedItemList.add(item);
                }
            }
            return selectedItemList;
        }

        /**
         * An empty list returns true, so the select-all box shows as ticked when the folder has no
         * files.
         */
        public boolean isAllSelected() {
            for (Item item : getData()) {
                if (!item.selected) {
                    return false;
                }
            }
            return true;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            tvName = itemView.findViewById(R.id.tvName);
            ButtonColorChange.tintCheckBox(cbSelect);
        }

        /**
         * Only copies the item's state into the views; row clicks are wired in onBindViewHolder.
         */
        public void bind(Item item) {
            cbSelect.setChecked(item.selected);
            tvName.setText(item.name);
        }
    }
}
