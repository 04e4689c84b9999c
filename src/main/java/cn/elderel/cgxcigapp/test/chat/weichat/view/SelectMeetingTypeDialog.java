/*
 * Fills the four items of the item-list layout with the labels CallConstants gives for types 1 to
 * 4. It marks the item equal to current as selected. A tapped item dismisses the dialog, then
 * reports its type to the listener. If current is outside 1 to 4, no item is selected.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;

/** Picks a meeting type (meeting record types 1 video, 2 voice, 3 talk, 4 video class). */
public class SelectMeetingTypeDialog extends Dialog {
    public interface OnSelectListener {
        void onSelect(Integer type);
    }

    private final int current;
    private final OnSelectListener listener;

    public SelectMeetingTypeDialog(Context context, int current, OnSelectListener listener) {
        super(context);
        this.current = current;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_dialog_items);
        int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
        for (int i = 0; i < ids.length; i++) {
            // The type is the index plus one, so tv1 is type 1 and tv4 is type 4; the click lambda
            // captures this local.
            int type = i + 1;
            TextView tv = findViewById(ids[i]);
            tv.setText(CallConstants.fromMeetingRecordStr(getContext(), type));
            tv.setSelected(type == current);
            tv.setOnClickListener(v -> {
                dismiss();
                listener.onSelect(type);
            });
        }
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }
}
