/*
 * Builds and shows themed AppCompat dialogs from inflated layouts: message, login, stamp
 * selection, password, progress, two-button and text-edit dialogs. Button presses are reported to
 * a caller-supplied Handler. Each listener calls dispatchMessage synchronously, with what 0 for
 * confirm, 1 for cancel and -1 for neutral, and then dismisses the dialog. When an OptionsGetter
 * is attached, its Bundle is built at click time and set as the message data. Several dialogs
 * install buttonColorOnShowListener to recolor their buttons once shown. Some post show() to the
 * main looper, so the dialog opens on the main thread even though inflation and builder setup run
 * on the calling thread.
 */
package com.evtania.app.base.view.compat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.divider.ListDividerDecoration;
import com.evtania.app.signserver.NtkoSignServerStampSelectCallback;
import com.evtania.app.signserver.SignServerStampAdapter;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.support.callback.OnTextChangedCallback;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

import java.util.List;

public class AppCompatAlertDialog {

    /**
     * Shared static listener that recolors buttons on show: positive with the theme's
     * colorPrimary, negative and neutral with fixed color resources. Each button is null-checked
     * before use. Dialogs that are not androidx AlertDialog instances pass through unchanged.
     * Other show listeners in this package call it first and then add their own work.
     */
    public static DialogInterface.OnShowListener buttonColorOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            if (dialogInterface instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog)dialogInterface;
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                final Context context = alertDialog.getContext();

                if (null != positiveButton) {
                    positiveButton.setTextColor(resolvePrimaryColor(alertDialog.getContext()));
                }
                if (null != negativeButton) {
                    negativeButton.setTextColor(ContextCompat.getColor(context, R.color.mosdk_cancel));
                }
                if (null != neutralButton) {
                    neutralButton.setTextColor(ContextCompat.getColor(context, R.color.mosdk_neutral));
                }
            }
        }
    };

    /**
     * Produces the Bundle attached to a button's Message. It is called inside onClick, so it sees
     * field contents as they are at click time, not when the dialog was built.
     */
    private interface OptionsGetter {

        Bundle getBundle();
    }

    /**
     * Base for the button listeners, holding the target Handler and an optional OptionsGetter. The
     * one-argument constructor leaves options null, so only listeners built with a getter may call
     * getOptions().getBundle().
     */
    private static abstract class MessageClickListener implements DialogInterface.OnClickListener {


        private final Handler handler;

        private final OptionsGetter options;

        public Handler getHandler() {
            return handler;
        }

        public OptionsGetter getOptions() {
            return options;
        }

        MessageClickListener(Handler handler) {
            this.handler = handler;
            this.options = null;

        }


        MessageClickListener(Handler handler, OptionsGetter options) {
            this.handler = handler;
            this.options = options;
        }

    }


    /**
     * Cancel button: sends what 1 with no data when a handler is given, then dismisses. A null
     * handler means the button only closes the dialog.
     */
    private static DialogInterface.OnClickListener createCancelListener(final Handler handler) {
        return new MessageClickListener(handler) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    // dispatchMessage runs the handler inline on the click thread, so the caller's
                    // handling finishes before dismiss() is reached.
                    getHandler().dispatchMessage(Message.obtain(null, 1));
                }
                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener createConfirmListener(final Handler handler) {
        return new MessageClickListener(handler) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    getHandler().dispatchMessage(Message.obtain(null, 0));
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Neutral button: sends what -1 carrying the getter's Bundle. The getter must be non-null
     * whenever the handler is, because getBundle is called unconditionally inside the handler
     * check.
     */
    private static DialogInterface.OnClickListener createNeutralListener(final Handler handler, OptionsGetter getter) {
        return new MessageClickListener(handler, getter) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    Message message = Message.obtain(null, -1);
                    message.setData(getOptions().getBundle());
                    getHandler().dispatchMessage(message);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Confirm button with data: sends what 0 with the getter's freshly built Bundle, then
     * dismisses. The login, stamp and password dialogs use it.
     */
    private static DialogInterface.OnClickListener createConfirmOptionsListener(final Handler handler, OptionsGetter getter) {
        return new MessageClickListener(handler, getter) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    Message message = Message.obtain(null, 0);
                    message.setData(getOptions().getBundle());
                    getHandler().dispatchMessage(message);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Passes value.data, which is 0 on a new TypedValue, as the style resource and reads
     * colorPrimary as seen from the given context. It returns 0 when the attribute does not
     * resolve.
     */
    static private int resolvePrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        TypedArray array =  context.obtainStyledAttributes(value.data, new int[] {R.attr.colorPrimary});
        int color = array.getColor(0,0);
        // The TypedArray must be recycled after reading. The color is copied out first because the
        // array is unusable after recycle.
        array.recycle();
        return color;
    }

    static public AlertDialog showMessageDialog(final Activity context,
            String title,
            String message) {

        // Delegates with a fixed confirm label and a null handler, so the single button just
        // dismisses.
        return showMessageDialogWithButton(context, title, message, "确定", null);
    }

    static public AlertDialog showMessageDialogWithButton(final Activity context,
            String title,
            String message,
            String buttonLabel,
            final Handler handler) {

        final View form = LayoutInflater.from(context)
                .inflate(R.layout.mosdk_dialog_message_view, null);
        ((TextView)form.findViewById(R.id.mosdk_dialog_title)).setText(title);
        ((TextView)form.findViewById(R.id.mosdk_dialog_message)).setText(message);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(form);

        // A non-empty label adds a positive button that sends what 0. A null or empty label adds
        // no button at all, and the dialog can then only be closed by cancelling, for example with
        // back, or by dismissing the returned dialog.
        if (!TextUtils.isEmpty(buttonLabel)) {
            alertDialogBuilder.setPositiveButton(buttonLabel, AppCompatAlertDialog.createConfirmListener(handler));
        } else {
            alertDialogBuilder.setCancelable(true);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Set before show() so the recoloring applies on the first display.
        alertDialog.setOnShowListener(buttonColorOnShowListener);
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Non-cancelable login prompt. Confirm sends what 0 with a Credentials parcelable under
     * "credentials". Cancel sends what 1.
     */
    static public void showLoginDialog(final Activity context, String title, SignServer signServer, final Handler handler) {

        final View form = LayoutInflater.from(context)
                .inflate(R.layout.mosdk_dialog_login_view, null);

        ((TextView)form.findViewById(R.id.mosdk_dialog_title)).setText(title);

        final EditText mosdk_login_text = (EditText) form.findViewById(R.id.mosdk_login_text);
        final EditText mosdk_password_text = (EditText) form.findViewById(R.id.mosdk_password_text);
        final TextView sign_server_url = (TextView)form.findViewById(R.id.sign_server_url);

        // Reads both fields on each click, so edits made after the defaults were filled in are
        // what the handler receives.
        final OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                String username = mosdk_login_text.getText().toString();
                String password = mosdk_password_text.getText().toString();
                bundle.putParcelable("credentials", new Credentials(username, password));
                return bundle;
            }
        };

        // With a server, each non-empty default is prefilled and the server address is shown. With
        // null, the address row and its title are hidden.
        if (null != signServer) {
            String defaultUserName = signServer.getDefaultUserName();
            String defaultPassword = signServer.getDefaultPassword();
            if (!TextUtils.isEmpty(defaultUserName)) {
                mosdk_login_text.setText(defaultUserName);
            }
            if (!TextUtils.isEmpty(defaultPassword)) {
                mosdk_password_text.setText(defaultPassword);
            }
            sign_server_url.setText(signServer.getServerAddress());
        } else {
            sign_server_url.setVisibility(View.GONE);
            form.findViewById(R.id.sign_server_url_title).setVisibility(View.GONE);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_ActivityDialog)
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("登录到服务器", AppCompatAlertDialog.createConfirmOptionsListener(handler, optionsGetter))
                .setNegativeButton("取消", AppCompatAlertDialog.createCancelListener(handler)).create();
        // Runs the shared recoloring first, then opens the keyboard on the username field.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                buttonColorOnShowListener.onShow(dialogInterface);
                UIHelper.showSoftKeyboard(context, mosdk_login_text);
            }
        });
        alertDialog.show();
    }

    /**
     * Stamp picker whose confirm button sends what 0 with the chosen stamp under "StampSelected".
     * Cancel sends what 1. The method returns before the dialog appears, because show() is posted
     * to the main looper.
     */
    static public void showStampSelectDialog(final Activity context,
            List<SignServerRegisteredStamp> stamps,
            final String positiveButtonLabel,
            final String negativeButtonLabel,
            final Handler handler
    ) {

        // One Bundle is shared by the adapter callback and the options getter, so confirm always
        // sends the latest selection. With a null or empty list, nothing is preselected and
        // confirm sends an empty Bundle unless an item is picked.
        final Bundle bundle = new Bundle();

        // The first stamp is preselected
        if (null != stamps) {
            if (!stamps.isEmpty()) {
                bundle.putParcelable("StampSelected", stamps.get(0));
            }
        }

        final View dialogContentView = LayoutInflater.from(context)
                .inflate(R.layout.mosdk_dialog_stamp_view, null);

        RecyclerView recyclerView = dialogContentView.findViewById(R.id.user_stamp_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerDecoration(
                ContextCompat.getColor(context, R.color.mosdk_digital_signature_info_border), 1
        ));

        SignServerStampAdapter adapter = new SignServerStampAdapter(stamps, new NtkoSignServerStampSelectCallback() {
            @Override
            public void onSelectSignServerStamp(SignServerRegisteredStamp stamp) {
                // Clearing first keeps exactly one stamp in the Bundle after each selection.
                bundle.clear();
                bundle.putParcelable("StampSelected", stamp);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                return bundle;
            }
        };

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                        .setView(dialogContentView)
                        .setCancelable(false)
                        .setPositiveButton(positiveButtonLabel, AppCompatAlertDialog.createConfirmOptionsListener(handler, optionsGetter))
                        .setNegativeButton(negativeButtonLabel, AppCompatAlertDialog.createCancelListener(handler))
                        .show();
            }
        });
    }

    /**
     * Password prompt. Confirm sends what 0 with the typed text under "Password", and cancel sends
     * what 1.
     */
    static public void showPasswordDialog(final Activity context, String title, String neutralButtonText, final Handler handler) {

        final View form = LayoutInflater.from(context)
                .inflate(R.layout.mosdk_dialog_password_view, null);

        final AppCompatTextView mosdk_password_title = form.findViewById(R.id.mosdk_password_title);
        mosdk_password_title.setText(title);

        final EditText mosdk_password_text  = (EditText)form.findViewById(R.id.mosdk_password_text);

        final OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                String password = mosdk_password_text.getText().toString();
                bundle.putString("Password", password);
                return bundle;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_ActivityDialog)
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("确定", AppCompatAlertDialog.createConfirmOptionsListener(handler, optionsGetter))
                .setNegativeButton("取消", AppCompatAlertDialog.createCancelListener(handler));

        // The neutral button is added only when the text passes StringUtils.validString. It sends
        // what -1 with an empty "Password".
        if (StringUtils.validString(neutralButtonText)) {
            builder.setNeutralButton(neutralButtonText, createNeutralListener(handler, new OptionsGetter() {
                @Override
                public Bundle getBundle() {
                    Bundle bundle = new Bundle();
                    bundle.putString("Password", "");
                    return bundle;
                }
            }));
        }

        AlertDialog alertDialog = builder.create();
        // Recolors the buttons, then opens the keyboard on the password field 200 ms after show.
        alertDialog.setOnShowListener(new KeyboardShowListener(mosdk_password_text, context));
        alertDialog.show();
    }

    /**
     * Buttonless dialog with no handler. The caller must dismiss the returned dialog, and
     * cancelable decides whether back can close it. The title comes from the builder, not from the
     * layout.
     */
    static public AlertDialog showProgressDialog(Activity context, String title, String message, boolean cancelable) {

        final View form = LayoutInflater.from(context)
                .inflate(R.layout.mosdk_dialog_progress_view, null);
        ((TextView)form.findViewById(R.id.mosdk_progress_message)).setText(message);

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(form)
                .setCancelable(cancelable)
                .setTitle(title).create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Non-cancelable confirm/cancel dialog sending what 0 or 1. It is created on the calling
     * thread and shown via the main looper, so the method returns before it appears.
     */
    static  public void  showTwoButtonMessageDialog(final Activity context,
            String title,
            String message,
            String confirmText,
            String cancelText, final Handler handler) {
        final View form = LayoutInflater.from(context)
                .inflate(R.layout.mosdk_dialog_message_view, null);
        ((TextView)form.findViewById(R.id.mosdk_dialog_title)).setText(title);
        ((TextView)form.findViewById(R.id.mosdk_dialog_message)).setText(message);


        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(form)
                .setCancelable(false)
                .setPositiveButton(confirmText, AppCompatAlertDialog.createConfirmListener(handler))
                .setNegativeButton(cancelText, AppCompatAlertDialog.createCancelListener(handler)).create();
        alertDialog.setOnShowListener(buttonColorOnShowListener);

        Handler viewHandler = new Handler(Looper.getMainLooper());
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
            }
        });

    }


    /**
     * Text-edit dialog that reports every change through the callback. Both buttons have null
     * listeners, so each only closes the dialog, and the dialog is not returned to the caller.
     */
    static public void showTextEditDialog(final Activity context,
            String title,
            String content,
            final OnTextChangedCallback textChangedCallback) {

        final View form = LayoutInflater.from(context)
                .inflate(R.layout.mosdk_dialog_text_edit_view, null);

        final EditText editText = (EditText) form.findViewById(R.id.mosdk_text_input);

        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();

        // The text is set before the watcher is attached, so the initial content does not trigger
        // textChanged.
        editText.setText(content);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The callback may be null. The watcher then still runs but reports nothing.
                if (null != textChangedCallback) {
                    textChangedCallback.textChanged(s.toString());
                }
            }
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(form)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null).create();
        // After recoloring, focus is requested again and an implicit soft-input request is made.
        // The InputMethodManager is null-checked.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                buttonColorOnShowListener.onShow(dialogInterface);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        Handler viewHandler = new Handler(Looper.getMainLooper());
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
            }
        });

    }
}
