/*
 * Drives the reader's stamp panel, which lets the user pick a stamp registered on a sign server,
 * unlock it with a password, choose how it is applied, and send the document off to be stamped.
 * show() and doLoginSignServer() put up a login progress view. onLoadStamps() then fills the list
 * with an adapter that reports picks to onSelectSignServerStamp(), which opens the password
 * dialog. The done button either sends a paging stamp at once or first lets the user place a
 * normal stamp on the page. mAddStampVariables gathers the choices across these steps, and
 * mSignServerAddStampTask holds the single running request.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.base.view.compat.divider.ListDividerDecoration;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.signserver.AddStampTask;
import com.evtania.app.signserver.AddStampVariables;
import com.evtania.app.signserver.NtkoSignServerAddStampCallback;
import com.evtania.app.signserver.NtkoSignServerStampSelectCallback;
import com.evtania.app.signserver.SignServerStampAdapter;
import com.evtania.app.signserver.StampPagePosition;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.signserver.StampStyle;
import com.evtania.app.signserver.StampType;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.DensityUtils;
import com.evtania.app.utils.UIHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SignServerStampView extends SignServerBaseView implements NtkoSignServerStampSelectCallback {

    private RecyclerView mSignServerStampList;
    private LinearLayout mSignServerStampView;
    private ProgressBar mSignServerLoginProgress;
    private TextView mSignServerStampTitleView;
    private AppCompatImageButton mSignServerStampExit;
    private AppCompatImageButton mSignServerStampGoBack;
    private AppCompatButton mSignServerStampLocationDone;
    private LinearLayout mSignServerStampPagedStyleView;
    private LinearLayout mSignServerStampPagedPositionView;
    private ScrollView mSignServerStampOptionsScrollView;
    private RadioButton mSignServerStampTypeNormal;
    private RadioButton mSignServerStampTypePaged;
    private RadioButton mSignServerStampStyleSinglePaged;
    private RadioButton mSignServerStampStyleDoublePaged;
    private RadioButton mSignServerStampPositionTop;
    private RadioButton mSignServerStampPositionMiddle;
    private RadioButton mSignServerStampPositionBottom;
    private LinearLayout mSignServerStampSetupView;
    private CheckBox mSignServerStampTypeNormalChecked;
    /**
     * Only one request runs at a time: hide() and postAddStampToDocumentFile() both cancel this
     * task and null it before anything else happens.
     */
    private AddStampTask mSignServerAddStampTask;
    /**
     * Collects the stamp, password, type, style, page position, page index, file and coordinate.
     * It is null until a stamp is picked, and again after the password is cancelled or the panel
     * finishes hiding; the send paths do nothing while it is null.
     */
    private AddStampVariables mAddStampVariables;

    public SignServerStampView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public void destroy() {

    }

    /**
     * Some views are looked up through the reader and others inside the stamp panel. The panel
     * starts in its login state, with the progress bar shown and the list hidden, until
     * onLoadStamps swaps them.
     */
    @Override
    public void createInternal() {
        mSignServerStampView = reader.findViewById(R.id.sign_server_stamp_view);
        mSignServerStampSetupView = reader.findViewById(R.id.stamp_setup);
        mSignServerStampTypeNormal = reader.findViewById(R.id.stamp_normal);
        mSignServerStampTypePaged = reader.findViewById(R.id.stamp_paged);
        mSignServerStampTypeNormalChecked = reader.findViewById(R.id.stamp_normal_checked);
        mSignServerStampPagedStyleView = reader.findViewById(R.id.stamp_paged_style);
        mSignServerStampPagedPositionView = reader.findViewById(R.id.stamp_paged_position);
        mSignServerStampOptionsScrollView = reader.findViewById(R.id.stamp_option_container);
        mSignServerStampStyleSinglePaged = reader.findViewById(R.id.stamp_style_single_paged);
        mSignServerStampStyleDoublePaged = reader.findViewById(R.id.stamp_style_double_paged);
        mSignServerStampPositionTop = reader.findViewById(R.id.mosdk_stamp_position_top);
        mSignServerStampPositionMiddle = reader.findViewById(R.id.mosdk_stamp_position_middle);
        mSignServerStampPositionBottom = reader.findViewById(R.id.mosdk_stamp_position_bottom);
        mSignServerStampGoBack = mSignServerStampView.findViewById(R.id.sign_server_stamp_toolbar_goback);
        mSignServerStampExit = mSignServerStampView.findViewById(R.id.close_stamp_view);
        mSignServerStampLocationDone = mSignServerStampView.findViewById(R.id.stamp_location_done);
        mSignServerStampTitleView = mSignServerStampView.findViewById(R.id.sign_server_stamp_toolbar_title);
        mSignServerStampList = mSignServerStampView.findViewById(R.id.sign_server_stamp_list);
        mSignServerLoginProgress = mSignServerStampView.findViewById(R.id.login_sign_server_progress);
        visibilityShow(mSignServerLoginProgress);
        visibilityGone(mSignServerStampList);

        // Goes from the setup screen back to the stamp list and resets the options to their
        // defaults: normal type, checked box cleared, single-paged style, top position. Checking
        // the normal radio also fires its listener, which hides the paged options again. The
        // stored variables are kept; picking another stamp replaces them.
        mSignServerStampGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignServerStampTitleView.setText("电子印章列表");
                visibilityShow(mSignServerStampExit, mSignServerStampList, mSignServerStampTitleView, mSignServerStampTypeNormalChecked);
                visibilityGone(mSignServerStampGoBack, mSignServerStampSetupView, mSignServerStampLocationDone, mSignServerStampPagedStyleView, mSignServerStampPagedPositionView);
                mSignServerStampStyleDoublePaged.setChecked(false);
                mSignServerStampStyleSinglePaged.setChecked(true);
                mSignServerStampTypeNormalChecked.setChecked(false);
                mSignServerStampTypePaged.setChecked(false);
                mSignServerStampTypeNormal.setChecked(true);

                mSignServerStampPositionTop.setChecked(true);
                mSignServerStampPositionMiddle.setChecked(false);
                mSignServerStampPositionBottom.setChecked(false);

            }
        });

        mSignServerStampExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reader.setPageViewType(RhPDFPageViewType.VIEW);
            }
        });

        // Turns the radio state into a type, style and position. For example, paged + double +
        // middle gives PAGING, DOUBLE_PAGED, MIDDLE and is sent straight away. Normal with the box
        // ticked gives CHECKED with a null style and the default MIDDLE, and goes to the placement
        // step.
        mSignServerStampView.findViewById(R.id.action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StampType type;
                StampStyle style = null;
                StampPagePosition position = StampPagePosition.MIDDLE;

                if (mSignServerStampTypeNormal.isChecked()) {
                    type = mSignServerStampTypeNormalChecked.isChecked() ? StampType.CHECKED : StampType.NORMAL;
                } else {
                    type = StampType.PAGING;
                    if (mSignServerStampStyleSinglePaged.isChecked()) {
                        style = StampStyle.SINGLE_PAGED;
                    } else {
                        style = StampStyle.DOUBLE_PAGED;
                    }
                    if (mSignServerStampPositionTop.isChecked()) {
                        position = StampPagePosition.TOP;
                    } else if (mSignServerStampPositionMiddle.isChecked()) {
                        position = StampPagePosition.MIDDLE;
                    } else {
                        position = StampPagePosition.BOTTOM;
                    }
                }

                if (StampType.PAGING.equals(type)) {
                    postAddStampToDocumentFile(type, style, position);
                } else {
                    postAddStampToDocumentViewer(type, style, position);
                }
            }
        });

        // Shown only after postAddStampToDocumentViewer has stored the choices, so this click
        // sends the variables already in mAddStampVariables.
        mSignServerStampLocationDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAddStampToDocumentFile();
            }
        });

        // Both radio listeners act only on becoming checked, so each switch is handled once, by
        // the newly checked button. Normal shows the checked-stamp box and hides the paged style
        // and position groups; paged does the reverse.
        mSignServerStampTypeNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    visibilityGone(mSignServerStampPagedStyleView, mSignServerStampPagedPositionView);
                    visibilityShow(mSignServerStampTypeNormalChecked);
                }
            }
        });

        mSignServerStampTypePaged.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    visibilityShow(mSignServerStampPagedStyleView, mSignServerStampPagedPositionView);
                    visibilityGone(mSignServerStampTypeNormalChecked);
                }
            }
        });

        // Swallows touches on the panel so that they do not reach the page view underneath.
        mSignServerStampView.setOnTouchListener(new ConsumeTouchListener());
    }


    /**
     * Cancels any running request, then posts the slide-down animation to the main looper so
     * hide() can be called from any thread.
     */
    @Override
    public void hide() {
        super.hide();
        if (mSignServerAddStampTask != null) {
            mSignServerAddStampTask.cancel(true);
            mSignServerAddStampTask = null;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The panel fades out while moving down by its own height. The end listener puts
                // alpha and translation back so the next show starts in place, resets the panel to
                // its list/login layout, and drops the collected variables.
                mSignServerStampView.animate()
                        .alpha(0f)
                        .translationY(mSignServerStampView.getHeight())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mSignServerStampView.setAlpha(1);
                                mSignServerStampView.setTranslationY(0);
                                visibilityGone(mSignServerStampView, mSignServerLoginProgress, mSignServerStampList, mSignServerStampSetupView, mSignServerStampGoBack, mSignServerStampLocationDone);
                                visibilityShow(mSignServerStampExit, mSignServerStampTitleView);
                                mAddStampVariables = null;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
            }
        });

    }

    /**
     * Goes through runOnUiThread because login and loading callbacks may arrive off the main
     * thread.
     */
    private void showSignServerStampListLoadingView(String title) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSignServerStampTitleView.setText(title);
                visibilityShow(mSignServerStampView, mSignServerLoginProgress);
                visibilityGone(mSignServerStampList);
            }
        });
    }

    @Override
    public boolean isVisible() {
        // The null check covers calls made before createInternal has bound the view.
        return mSignServerStampView != null && mSignServerStampView.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs each time stamps load. The layout manager and adapter are replaced on every call, but
     * the divider is added only when none exists, because decorations would otherwise pile up with
     * each reload.
     */
    @Override
    public void onLoadStamps(final List<SignServerRegisteredStamp> stamps, Map<String, List<String>> headerFields) {
        super.onLoadStamps(stamps, headerFields);
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Narrow screens: limit the panel width
                if (UIHelper.convertPxToDp(DensityUtils.getScreenWidth()) < 412) {
                    mSignServerStampView.getLayoutParams().width = UIHelper.convertDpToPx(390);
                }
                mSignServerStampTitleView.setText("电子印章列表");
                visibilityGone(mSignServerLoginProgress);
                visibilityShow(mSignServerStampList);
                Activity activity = reader.getActivity();
                mSignServerStampList.setLayoutManager(new LinearLayoutManager(activity));
                if (mSignServerStampList.getItemDecorationCount() == 0) {
                    ListDividerDecoration unselectedDividerDecoration = new ListDividerDecoration(ContextCompat.getColor(activity, R.color.mosdk_digital_signature_info_border), 1);
                    mSignServerStampList.addItemDecoration(unselectedDividerDecoration);
                }
                mSignServerStampList.setAdapter(new SignServerStampAdapter(stamps, SignServerStampView.this));
            }
        });

    }

    @Override
    public void show() {
        super.show();
        showSignServerStampListLoadingView("登录到印章服务器");
    }

    /**
     * Each pick starts from a new AddStampVariables, discarding any earlier choices. The decoded
     * stamp image becomes the page context's pending bitmap, which postAddStampToDocumentFile
     * later checks before it records a coordinate. StampPasswordHandler is given this view, which
     * implements the password set and cancel methods below.
     */
    @Override
    public void onSelectSignServerStamp(SignServerRegisteredStamp stamp) {
        mAddStampVariables = new AddStampVariables();
        mAddStampVariables.setStamp(stamp);
        if (stamp != null) {
            Bitmap stampBitmap = stamp.decodeSignImage();
            reader.getPageContext().setPendingBitmap(stampBitmap);
            AppCompatAlertDialog.showPasswordDialog(reader.getActivity(), "请输入电子印章的密码", null, new StampPasswordHandler(this));
        } else {
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("请重新选择印章");
        }
    }

    /**
     * Expects onSelectSignServerStamp to have created mAddStampVariables. Switches the panel from
     * the list to the setup screen and keeps the password for the request.
     */
    @Override
    public void onStampPasswordSet(String password) {
        mSignServerStampTitleView.setText("电子印章签章设定");
        visibilityShow(mSignServerStampExit, mSignServerStampGoBack, mSignServerStampTitleView, mSignServerStampSetupView, mSignServerStampOptionsScrollView);
        visibilityGone(mSignServerStampList, mSignServerStampLocationDone);
        mAddStampVariables.setPassword(password);
    }

    @Override
    public void onStampPasswordCanceled() {
        // Clearing the variables turns the done button into a no-op until a new stamp is picked.
        mAddStampVariables = null;
    }

    /**
     * Paging path. It stores the choices and sends at once, and does nothing without a chosen
     * stamp.
     */
    private void postAddStampToDocumentFile(final StampType type,
                                            final StampStyle style,
                                            final StampPagePosition pagePosition) {

        if (mAddStampVariables != null && mAddStampVariables.getStamp() != null) {
            mAddStampVariables.setType(type);
            mAddStampVariables.setStyle(style);
            mAddStampVariables.setPagePosition(pagePosition);
            postAddStampToDocumentFile();
        }

    }

    /**
     * Non-paging path. It stores the choices but does not send; it hides the options and title and
     * shows the location-done button so the user can place the stamp first. An invalid stamp
     * returns the reader to view mode with a message.
     */
    private void postAddStampToDocumentViewer(final StampType type,
                                              final StampStyle style,
                                              final StampPagePosition pagePosition) {

        if (mAddStampVariables != null && mAddStampVariables.getStamp() != null) {
            mAddStampVariables.setType(type);
            mAddStampVariables.setStyle(style);
            mAddStampVariables.setPagePosition(pagePosition);
            visibilityShow(mSignServerStampLocationDone);
            visibilityGone(mSignServerStampExit, mSignServerStampOptionsScrollView, mSignServerStampTitleView);
        } else {
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("选择的电子印章无效");
        }

    }

    /**
     * Builds and starts the AddStampTask. It needs both the chosen variables and the login
     * credentials, and, unless the stamp is a paging one, a stamp position taken from the first raw
     * page widget. Any earlier task is cancelled first, so only one signing request is ever in
     * flight.
     */
    private void postAddStampToDocumentFile() {

        // Returns without a message when no stamp was chosen or no login credentials are held.
        if (mAddStampVariables == null || mSignServerCredentials == null) {
            return;
        }

        if (mSignServerAddStampTask != null) {
            mSignServerAddStampTask.cancel(true);
            mSignServerAddStampTask = null;
        }

        PDFReader pdfReader = reader.getReaderView();
        // When the reader view is null, nothing is sent and no message is shown.
        if (pdfReader != null) {
            List<RawSignature> rawWidgets = pdfReader.getRawPageWidget();
            // A paging stamp needs no widget on the page; the server lays it along the edges.
            boolean hasWidget = rawWidgets != null && !rawWidgets.isEmpty();
            if (hasWidget || StampType.PAGING.equals(mAddStampVariables.getType())) {
                // Only the first raw widget is used. If widgets exist on pages 3 and 5, the
                // request carries the page index of whichever comes first in the list.
                RawSignature signature = hasWidget ? rawWidgets.get(0) : null;
                if (signature != null) {
                    mAddStampVariables.setPageIndex(signature.getPageIndex());
                }
                // The document path from the reader is wrapped as the file to be signed.
                mAddStampVariables.setFile(new File(reader.getDocumentFile()));

                RectF bounds = signature != null ? signature.getBounds() : null;
                // Non-paging stamps need the widget bounds. The coordinate is the truncated
                // top-left corner: bounds left 120.7, top 45.2 give Point(120, 45). It is set only
                // while the pending stamp bitmap exists and is not recycled; otherwise the request
                // goes without a coordinate.
                if (!StampType.PAGING.equals(mAddStampVariables.getType())) {
                    if (bounds == null) {
                        reader.popupBottomStatusMessage("请在页面上选择盖章位置");
                        return;
                    }
                    Bitmap pageBitmap = reader.getPageContext().getPendingBitmap();
                    if (pageBitmap != null && !pageBitmap.isRecycled()) {
                        Point coordinate = new Point((int) bounds.left, (int) bounds.top);
                        mAddStampVariables.setCoordinate(coordinate);
                    }
                }
                // hide() is called while mSignServerAddStampTask is already null, so it cannot
                // cancel the task created below. It nulls mAddStampVariables only when its
                // animation ends, after that object has been handed to the task.
                hide();
                reader.showContentProgressView();
                SignServer signServer = getSettings().getSignServer();
                // The server address must pass URLUtil.isValidUrl. If it does not, the progress
                // view just shown is removed and the reader returns to view mode.
                if (signServer != null && URLUtil.isValidUrl(signServer.getServerAddress())) {
                    mSignServerAddStampTask = new AddStampTask(signServer.getServerAddress(), mSignServerCredentials.getLogin(),
                            new NtkoSignServerAddStampCallback() {
                                // Both callbacks post to the main looper, so their UI calls run on
                                // the main thread whichever thread reports the result.
                                @Override
                                public void onAddStampFailed(final Throwable t) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            reader.hideContentProgressView();
                                            reader.setPageViewType(RhPDFPageViewType.VIEW);
                                            reader.popupBottomStatusMessage("签署文档失败: " + t.getMessage());
                                            RhLogger.e("签署文档失败", t);
                                        }
                                    });

                                }

                                @Override
                                public void onAddStampSucceed(final File signedPdf) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Records the signed file's path as the modified
                                            // document before reloading it with the SIGN reload
                                            // type. The progress view is cleared and view mode
                                            // restored in between.
                                            reader.setModified(signedPdf.getAbsolutePath());
                                            reader.hideContentProgressView();
                                            reader.setPageViewType(RhPDFPageViewType.VIEW);
                                            reader.popupBottomStatusMessage("文档已签署");
                                            reader.reloadDocument(signedPdf, RhPDFReaderApi.ReloadType.SIGN);
                                        }
                                    });
                                }
                            });
                    // Runs on the thread pool executor rather than the default serial one, with
                    // the collected variables as the task's only parameter.
                    mSignServerAddStampTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAddStampVariables);
                } else {
                    reader.hideContentProgressView();
                    reader.setPageViewType(RhPDFPageViewType.VIEW);
                    reader.popupBottomStatusMessage("印章服务器地址无效");
                }
            } else {
                // A non-paging stamp with no widget placed on the page keeps the panel open and
                // asks the user to choose a position.
                reader.popupBottomStatusMessage("请在页面上选择盖章位置");
            }
        }
    }


    @Override
    public void doLoginSignServer(Activity activity, Credentials credentials) {
        showSignServerStampListLoadingView("登录到印章服务器");
    }


    @Override
    public SubView.SubViewType getViewType() {
        return SubView.SubViewType.STAMP_CONTROLLER;
    }

    @Override
    public void onLoginSignServerCanceled() {
        reader.setPageViewType(RhPDFPageViewType.VIEW);
    }

}
