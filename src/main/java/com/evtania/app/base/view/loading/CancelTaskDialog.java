/*
 * Shows a bottom sheet asking whether to abandon a running task, with an optional secondary
 * warning line, a cancel button and a close control. On attach it binds a Listener, taken from the
 * parent fragment or, if there is none, from the host context. The two controls forward to that
 * listener's cancel and continue methods. setWarningText must be called before the view is
 * created, and disableCancelButton only after it.
 */
package com.evtania.app.base.view.loading;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtania.app.R;
import com.evtania.app.utils.StringUtils;

/**
 * 取消操作询问
 */
public class CancelTaskDialog extends BottomSheetDialogFragment {
    private Button cancelButton;
    private Listener listener;
    private String warningText;

    public CancelTaskDialog() {
        super();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment takes priority over the hosting context. Whichever is used must
        // implement Listener, or the cast throws ClassCastException.
        Fragment parent = getParentFragment();
        if (parent != null) {
            listener = (Listener) parent;
        } else {
            listener = (Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mosdk_dialog_cancel_loading, container, false);
    }

    @Override
    public void onDetach() {
        // Cleared so that clicks arriving after detach are dropped by the null checks in the click
        // handlers.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        TextView textView = view.findViewById(R.id.textViewSecondary);
        // 二级提示
        if (!StringUtils.validString(warningText)) {
            textView.setVisibility(TextView.GONE);
        } else {
            textView.setVisibility(TextView.VISIBLE);
            textView.setText(warningText);
            // A marquee only scrolls on a single-line TextView that is selected. A repeat limit of
            // -1 keeps it scrolling without end.
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSingleLine(true);
            textView.setSelected(true);
        }

        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelButtonClicked();
                }
            }
        });

        // The close control means keep going, so it reports continue rather than cancel.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinueButtonClicked();
                }
            }
        });
    }

    /**
     * 禁用取消按钮
     */
    public void disableCancelButton() {
        // cancelButton is assigned in onViewCreated, so calling this earlier throws
        // NullPointerException. The fragment must also be attached for getContext to supply the
        // colour.
        cancelButton.setEnabled(false);
        cancelButton.setText(R.string.mosdk_loading_cancel_operation_strike);
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.mosdk_text_disabled));
    }

    public interface Listener {
        /**
         * 取消加载
         */
        void onCancelButtonClicked();

        /**
         * 继续加载
         */
        void onContinueButtonClicked();
    }

    protected void setWarningText(String warningText) {
        this.warningText = warningText;
    }
}
