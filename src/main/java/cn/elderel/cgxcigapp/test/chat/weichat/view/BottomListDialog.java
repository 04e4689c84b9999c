/*
 * Shows the items in a white list docked to the bottom of the window, with the row at index
 * selected in a highlight colour; a tap closes the dialog and reports the item with its index.
 * show builds and displays it in one call.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list to pick one item from, at the bottom of the screen; the current item is marked.
 */
public class BottomListDialog extends Dialog {

    public BottomListDialog(Context context, List<String> items, int selected, OnItemClickListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Both colours are set each time because ArrayAdapter reuses row views, and a
                // reused highlighted row would otherwise stay highlighted; a selected of -1 marks
                // no row.
                row.setTextColor(position == selected ? 0xFF2F6FD6 : 0xFF212121);
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissing first lets the listener open another dialog without this one staying on
            // screen.
            dismiss();
            listener.onItemClick(items.get(position), position);
        });
        setContentView(listView);
        // The window is checked before it is moved to the bottom.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public static BottomListDialog show(Context context, List<String> items, int selected, OnItemClickListener listener) {
        BottomListDialog dialog = new BottomListDialog(context, items, selected, listener);
        dialog.show();
        return dialog;
    }

    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }
}
