/*
 * Shows a dialog of named options with checkboxes, built by the static show method from parallel
 * arrays of names and selection flags. The adapter keeps each option's checked state in its Item,
 * so rows show the right state when recycled, and it reports each toggle to the item listener. The
 * optional finish button dismisses the dialog and then runs the OK callback.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog extends AlertDialog {
    private String title;
    private List<Item> data;
    private OnItemClickListener clickListener;
    private Runnable onOkClick;

    private MultiSelectDialog(Context context) {
        super(context);
    }

    /**
     * The fields are filled before show() because the first show runs onCreate, and initView reads
     * the title, the data and both callbacks. selected must be at least as long as data or
     * indexing throws ArrayIndexOutOfBoundsException; any extra flags are ignored.
     */
    public static MultiSelectDialog show(Context context, String title, String[] data, boolean[] selected, OnItemClickListener onItemClickListener, Runnable onOkClick) {
        MultiSelectDialog dialog = new MultiSelectDialog(context);
        dialog.title = title;
        dialog.data = new ArrayList<>(data.length);
        for (int i = 0; i < data.length; i++) {
            Item item = new Item();
            item.name = data[i];
            item.selected = selected[i];
            dialog.data.add(item);
        }
        dialog.clickListener = onItemClickListener;
        dialog.onOkClick = onOkClick;
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multi_select);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new Adapter());

        TextView tvTitle = findViewById(R.id.tvTitle);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        View btnFinish = findViewById(R.id.btnFinish);
        // Without an OK callback the finish button is hidden. With one, the dialog is dismissed
        // before the callback runs.
        if (onOkClick != null) {
            btnFinish.setOnClickListener(v -> {
                dismiss();
                onOkClick.run();
            });
        } else {
            btnFinish.setVisibility(View.GONE);
        }

        // A null background removes the window's default background, leaving only the layout's own
        // drawing.
        getWindow().setBackgroundDrawable(null);
    }

    public interface OnItemClickListener {

        void onItemClick(String name, int position, boolean selected);
    }

    static class Item {
        String name;
        boolean selected;
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_multi_select, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Item item = data.get(position);
            holder.apply(item);
            // Rows are clickable only when a listener exists, and setting null clears a listener
            // left on a recycled holder. A click flips the Item first, so a later rebind shows the
            // same state, then reports the new value with the position captured at bind time.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    item.selected = !item.selected;
                    holder.cbSelect.setChecked(item.selected);
                    clickListener.onItemClick(item.name, position, holder.cbSelect.isChecked());
                });
            } else holder.itemView.setOnClickListener(null);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;
        CheckBox cbSelect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.tvValue);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            ButtonColorChange.tintCheckBox(cbSelect);
        }

        public void apply(Item data) {
            tvValue.setText(data.name);
            cbSelect.setChecked(data.selected);
        }
    }
}
