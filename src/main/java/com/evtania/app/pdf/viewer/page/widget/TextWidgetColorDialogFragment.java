/*
 * Dialog fragment offering a fixed list of six named colours. The current colour comes in through
 * the arguments bundle set by newInstance and is preselected when it matches a list entry. The
 * tapped colour is passed to the registered callback, and then the dialog closes.
 */
package com.evtania.app.pdf.viewer.page.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

/**
 * 文字批注的颜色选择对话框
 */
public class TextWidgetColorDialogFragment extends DialogFragment {

    public interface OnTextColorCallback {
        void colorChanged(int selectedColor);
    }

    private static final String ARG_COLOR = "color";
    /**
     * COLORS and NAMES are parallel arrays: the index of a tapped name selects the colour, so both
     * must keep the same length and order.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, 0xFF4CAF50, 0xFF9C27B0, Color.GRAY};
    private static final String[] NAMES = {"黑色", "红色", "蓝色", "绿色", "紫色", "灰色"};

    /**
     * Held only in memory, not in the arguments bundle; while it is null, a selection just
     * dismisses the dialog.
     */
    private OnTextColorCallback callback;

    public static TextWidgetColorDialogFragment newInstance(int color) {
        TextWidgetColorDialogFragment fragment = new TextWidgetColorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTextColorCallback(OnTextColorCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int current = getArguments() == null ? Color.BLACK : getArguments().getInt(ARG_COLOR, Color.BLACK);
        // Stays -1 when the colour is not in the list, so no row is preselected; for example,
        // Color.BLACK matches index 0.
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == current) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("文字颜色")
                .setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.colorChanged(COLORS[which]);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
