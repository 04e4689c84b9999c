/*
 * Shows one outline row made of a label and an icon. bind stores the outline as the row's tag for
 * the adapter's clicks, indents the label by outline depth, and picks an expand icon or a
 * placeholder by whether the outline has children. Selected rows get bold text in a highlight
 * color, and others get normal text in a resource color chosen by night mode.
 */
package com.evtania.app.pdf.viewer.fragments.outline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.utils.UIHelper;

public class OutlineViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView labelType;
    private AppCompatImageView indicator;
    /**
     * Highlight color for selected rows. Each night-mode bind sets it to white until
     * resolveAccentColor has run once; after that accentColorResolved stops further updates and
     * this value stays.
     */
    private int textColor;
    // set once the accent color has been resolved
    private boolean accentColorResolved;

    OutlineViewHolder(View itemView) {
        super(itemView);
        indicator = itemView.findViewById(R.id.outline_icon);
        labelType = itemView.findViewById(R.id.outline_label_text);
        accentColorResolved = false;
    }

    public void bind(DocumentHandle.Bookmark2 outline, boolean selected, boolean nightMode) {
        // OutlineAdapter.onClick reads this tag to learn which outline was clicked.
        itemView.setTag(outline);

        AppCompatTextView textView = labelType;

        textView.setText(outline.getTitle());
        // The left padding grows with the outline's depth. For example, a top-level outline gets
        // 8 dp and a grandchild 24 dp. The other sides use 8 raw pixels.
        textView.setPadding((outline.getDepth() + 1) * UIHelper.convertDpToPx(8),
                8,
                8,
                8);

        if (outline.hasChildren()) {
            indicator.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_outline_expand_less_24px));
        } else {
            indicator.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_baseline_placeholder_24px));
        }


        if (!this.accentColorResolved) {
            this.textColor = nightMode ? Color.WHITE : resolveAccentColor();
        }

        if (selected) {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(this.textColor);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
            // The unselected color is looked up from resources on every bind, so it follows the
            // current nightMode argument.
            textView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    nightMode ? R.color.mosdk_barely_white_disabled : R.color.mosdk_canvas));
        }

    }

    /**
     * Sets the flag first, then reads colorAccent through obtainStyledAttributes, falling back to
     * transparent when it is unresolved. The TypedArray is recycled after reading, as Android
     * requires.
     */
    private int resolveAccentColor() {
        this.accentColorResolved = true;
        TypedValue value = new TypedValue();
        Context context = itemView.getContext();
        TypedArray ta = context.obtainStyledAttributes(value.data, new int[]{R.attr.colorAccent});
        int color = ta.getColor(0, Color.TRANSPARENT);
        ta.recycle();
        return color;
    }
}
