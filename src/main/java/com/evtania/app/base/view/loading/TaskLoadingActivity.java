/*
 * Base for dialog-styled activities that run one background task behind a loading screen. After
 * permissions are granted, postOnPermissionsGranted binds the views and lets the subclass validate
 * the intent extras. It then either starts the task through startTask or reports invalid
 * parameters through handleFailure. A LoadingState field and the onHold flag coordinate the back
 * button, the cancel confirmation dialog and completion: while onHold is set, a task that finishes
 * waits for the user's choice before the activity closes. Most display helpers post to the main
 * looper, so subclasses can call them from worker threads.
 */
package com.evtania.app.base.view.loading;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply validateParams, startTask, onTaskFailed and the loading and cancel texts, and
 * may override canCancel, allowsClose and isTitleVisible.
 */
public abstract class TaskLoadingActivity extends UICompatActivity implements CancelTaskDialog.Listener {

    /**
     * Static, so a delay set through finishWithMessageAfter in one instance also changes later
     * finishWithMessage2 calls in every instance; resetAndFinish uses its own fixed 500 ms
     * instead.
     */
    public static long finishDelayMillis = 500L;

    /**
     * True while the cancel dialog is pending or a finish has been scheduled; onBackPressed
     * ignores presses while it is set, and showCompletion uses it to defer closing.
     */
    private AtomicBoolean onHold = new AtomicBoolean(false);
    private LoadingState state = LoadingState.LOADING;
    /**
     * Holds the validateParams result so handleFailure can report invalid parameters even when
     * canCancel returns false.
     */
    private AtomicBoolean paramsValid = new AtomicBoolean(false);

    /**
     * Set when the user taps the permission action and cleared when loading starts.
     */
    private AtomicBoolean permissionRequested = new AtomicBoolean(false);

    private CancelTaskDialog cancelDialog;
    private TextView messageView;
    private LinearLayout titleLayout;
    private LinearLayout progressLayout;
    private LinearLayout rootView;
    private ProgressBar primaryProgress;
    private ProgressBar secondaryProgress;


    @Override
    protected void postOnPermissionsDenied() {
        // Do nothing
    }

    @Override
    protected int overrideViewTheme() {
        return R.style.MOSDKAppTheme_AppCompat_ActivityDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so a tap outside the dialog-themed window does not finish the
        // activity and bypass the cancel flow.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {
        setContentView(R.layout.mosdk_activity_loading);

        rootView = findViewById(R.id.mosdk_root_view);
        progressLayout = rootView.findViewById(R.id.rhmo_progress_layout);
        primaryProgress = progressLayout.findViewById(R.id.progressBar1);
        secondaryProgress = progressLayout.findViewById(R.id.progressBar2);
        // The determinate second bar stays hidden until updateProgress receives a positive
        // maximum.
        secondaryProgress.setVisibility(View.INVISIBLE);

        infoView = rootView.findViewById(R.id.mosdk_info_view);
        messageView = rootView.findViewById(R.id.mosdk_message_view);

        titleLayout = rootView.findViewById(R.id.mosdk_title_layout);

        TextView dialogTitleView = titleLayout.findViewById(R.id.mosdk_dialog_title);


        View closeButton = titleLayout.findViewById(R.id.mosdk_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener still checks allowsClose, although the button is hidden when it
                // returns false.
                if (allowsClose()) {
                    TaskLoadingActivity.this.onBackPressed();
                }
            }
        });

        if (!allowsClose()) {
            closeButton.setVisibility(View.GONE);
        }

        boolean titleVisible = isTitleVisible();
        if (!titleVisible) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        // 手动调整根布局的padding值
        rootView.setPadding(0, 0, titleVisible ? 0 : 24, 8);

        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        // A missing intent or extras reach validateParams as null; invalid input goes to
        // handleFailure, which takes its error-reporting branch because paramsValid is false.
        boolean validParams = validateParams(extras);
        paramsValid.set(validParams);
        if (validParams) {
            ensurePermissionThenStart();
        } else {
            handleFailure(new IllegalArgumentException(getString(R.string.mosdk_invalid_parameters)));
        }
    }

    private void ensurePermissionThenStart() {
        checkPermission();
        // When permission is not yet granted, an indefinite Snackbar stays up until the user taps
        // its action, which records the request and calls requestPermission.
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            startLoading();
        } else {
            Snackbar snackbar = Snackbar.make(rootView, "应用需要请求设备的文件读写和网络权限！", Snackbar.LENGTH_INDEFINITE);
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.setAction("授予权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionRequested.set(true);
                    requestPermission();
                }
            });
            snackbar.show();
        }
    }

    private void startLoading() {
        permissionRequested.set(false);
        // Resets state to LOADING before the subclass's startTask, so the cancel and completion
        // logic start from a known state.
        state = LoadingState.LOADING;
        showInfo(getLoadingMessage());
        startTask();
    }

    protected abstract boolean validateParams(Bundle extras);

    @Override
    public void onBackPressed() {
        // Three outcomes: ignored while on hold or while the cancel dialog shows; a finishing
        // toast once FINISHED; otherwise onHold is set at once so repeated presses are ignored,
        // and the non-cancelable dialog is added on the main looper with commitAllowingStateLoss
        // so a commit after state saving does not throw.
        if (onHold.get()) {
            // 已处于暂停状态，不做处理
        } else if (state == LoadingState.FINISHED) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    toast(R.string.mosdk_loading_task_finishing);
                }
            });
        } else if (cancelDialog != null && cancelDialog.isVisible()) {
            // 取消对话框已显示，不做处理
        } else {
            onHold.set(true);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelDialog = new CancelTaskDialog();
                    cancelDialog.setCancelable(false);
                    cancelDialog.setWarningText(getCancelPrompt());
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(cancelDialog, "CancelTaskDialog")
                            .commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * 取消确认按钮点击后，取消当前异步任务，并关闭完成当前Activity。
     */
    @Override
    public void onCancelButtonClicked() {
        cancelDialog.dismissAllowingStateLoss();
        cancelDialog = null;
        // onHold stays true, so the back button remains inert while the cancel or finish proceeds.
        onHold.set(true);
        messageView.setOnClickListener(null);
        // In LOADING the cancel becomes a failure, and handleFailure moves to CANCELING and calls
        // onTaskFailed; a task already FINISHED cannot be cancelled and simply closes; CANCELING
        // needs nothing more.
        switch (state) {
            case LOADING:
                handleFailure(new RuntimeException(getString(R.string.mosdk_loading_task_canceling)));
                break;
            case FINISHED:
                messageView.setText(R.string.mosdk_loading_task_finishing);
                toast("无法取消已经完成的任务");
                resetAndFinish();
                break;
            case CANCELING:

                break;
        }
    }

    @Override
    public void onContinueButtonClicked() {
        cancelDialog.dismissAllowingStateLoss();
        cancelDialog = null;
        // Clearing onHold lets a completion that arrived while the dialog was open proceed: with
        // FINISHED the activity closes now, and in LOADING the task keeps running and
        // showCompletion closes it later.
        onHold.set(false);
        switch (state) {
            case LOADING:
                break;
            case CANCELING:
                break;
            case FINISHED:
                messageView.setText(R.string.mosdk_loading_task_finishing);
                resetAndFinish();
                break;
        }
    }

    private void resetAndFinish() {
        // Zeroes both bars, then finishes after a fixed 500 ms, leaving the last message visible
        // briefly.
        primaryProgress.setProgress(0);
        secondaryProgress.setProgress(0);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskLoadingActivity.this.finish();
            }
        }, 500L);
    }

    protected abstract void startTask();

    protected abstract void onTaskFailed(Throwable cause);

    protected abstract String getLoadingMessage();

    protected abstract String getCancelPrompt();


    protected void showCompletion(String info) {
        // Ignored after a cancel. While onHold is set, the on-hold text replaces info and state
        // still becomes FINISHED, but the activity stays open; if the cancel dialog is visible,
        // disableCancelButton is called on it, and onContinueButtonClicked then finishes.
        // Otherwise resetAndFinish closes the activity.
        if (state == LoadingState.CANCELING) {
            // 已经取消了，不再显示完成结果
        } else {
            showMessageWithColor(onHold.get() ? getString(R.string.mosdk_loading_task_complete_on_hold) : info, R.color.mosdk_blue);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // State changes only inside the posted runnable, so a back press handled
                    // before it runs still sees the earlier state.
                    state = LoadingState.FINISHED;
                    progressLayout.setVisibility(View.GONE);
                    if (!onHold.get()) {
                        resetAndFinish();
                    } else {
                        if (cancelDialog != null && cancelDialog.isVisible()) {
                            cancelDialog.disableCancelButton();
                        }
                    }
                }
            });
        }
    }


    protected void showError(String text) {
        showMessageWithColor(text, R.color.mosdk_red);
    }

    protected void showInfo(String text) {
        showMessageWithColor(text, R.color.mosdk_info);
    }

    protected void showCanceled() {
        finishWithMessage2(getString(R.string.mosdk_loading_task_canceled));
    }

    /**
     * Hides progress, then goes through showCompletion with the standard finishing text, so the
     * usual on-hold handling applies.
     */
    protected void showFinishing() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                showCompletion(getString(R.string.mosdk_loading_task_finishing));
            }
        });

    }

    protected void handleFailure(Throwable cause) {
        // canCancel() defaults to true, so the else branch is reached only when a subclass
        // overrides it and the parameters were valid.
        if (canCancel() || !paramsValid.get()) {
            // Shows the indeterminate bar again, displays the cause's message in red and informs
            // the subclass; these view calls are made directly, so this branch has to run on the
            // main thread.
            primaryProgress.setVisibility(View.VISIBLE);
            secondaryProgress.setVisibility(View.GONE);
            state = LoadingState.CANCELING;
            showError(cause.getMessage());
            onTaskFailed(cause);
        } else {
            // Releasing onHold re-enables the back button after a refused cancel.
            onHold.compareAndSet(true, false);
            toast("不能取消当前进行的操作");
        }
    }

    protected boolean canCancel() {
        return true;
    }

    protected void finishWithMessage2(String msg) {
        // Touches progressLayout directly, so callers must be on the main thread; onHold blocks
        // further back presses until finish runs after finishDelayMillis.
        progressLayout.setVisibility(View.GONE);
        onHold.compareAndSet(false, true);
        showError(msg);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, finishDelayMillis);
    }

    protected void finishWithMessageAfter(final String msg, long delayMillis) {
        // Writes the shared static delay; for example, calling this with 2000 makes this finish
        // and any later showCanceled wait 2000 ms.
        finishDelayMillis = delayMillis;
        onHold.compareAndSet(false, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                showError(msg);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, finishDelayMillis);
            }
        });
    }

    protected void updateProgress(final long min, final long max) {
        // min is the current amount and max the total; a total of zero or less is ignored and
        // leaves the indeterminate bar. Both values are cast to int, so values beyond
        // Integer.MAX_VALUE wrap. Example: min 512 and max 2048 show the determinate bar a quarter
        // full.
        if (max > 0) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    primaryProgress.setVisibility(View.GONE);
                    secondaryProgress.setVisibility(View.VISIBLE);
                    secondaryProgress.setMax((int) max);
                    secondaryProgress.setProgress((int) min);
                }
            });
        }
    }

    /**
     * Bound in postOnPermissionsGranted; setInfoVisibility is the only method here that changes
     * it.
     */
    private TextView infoView;

    /**
     * Posts to the main looper, so it can be called from a worker thread, and successive calls
     * apply in the order they were posted.
     */
    protected void showMessageWithColor(final String text, final int colorId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                messageView.setTextColor(ContextCompat.getColor(TaskLoadingActivity.this, colorId));
                messageView.setText(text);
            }
        });
    }

    protected void setInfoVisibility(final int visibility) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskLoadingActivity.this.infoView.setVisibility(visibility);
            }
        });
    }

    public enum LoadingState {
        // 正在加载
        LOADING,
        // 加载完成
        FINISHED,
        // 正在取消加载
        CANCELING,
        ;
    }

    /**
     * The default false hides the close button and makes its click do nothing; an override
     * returning true lets the button start the back-press flow.
     */
    protected boolean allowsClose() {
        return false;
    }

    /**
     * The default false hides the title bar, which also adds the extra right padding to the root
     * view.
     */
    protected boolean isTitleVisible() {
        return false;
    }
}
