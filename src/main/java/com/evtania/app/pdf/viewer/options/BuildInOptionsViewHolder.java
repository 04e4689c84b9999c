/*
 * Holds one options menu row and sets its layout by view type: type 1 shows only the divider, and
 * the other types hide the divider. The view type is fixed when the holder is built. bind
 * therefore fills in text and icon and makes the row visible only for type 2, and it refreshes the
 * text color from the night mode flag it is given.
 */
package com.evtania.app.pdf.viewer.options;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;

class BuildInOptionsViewHolder extends RecyclerView.ViewHolder {

    private final int viewType;
    private boolean nightMode;
    private LinearLayout menuItemView;
    private AppCompatTextView detailsView;
    private AppCompatImageView iconView;
    private FrameLayout dividerView;

    BuildInOptionsViewHolder(View itemView, int viewType, boolean nightMode) {
        super(itemView);
        this.viewType = viewType;
        this.nightMode = nightMode;
        menuItemView = itemView.findViewById(R.id.menu_item);
        detailsView = itemView.findViewById(R.id.menu_details);
        iconView = itemView.findViewById(R.id.menu_icon);
        dividerView = itemView.findViewById(R.id.divider);
        // RecyclerView reuses a holder only for rows of the same view type, so this one-time
        // layout choice stays valid across binds.
        if (viewType == 1) {
            showDivider();
        } else {
            hideDivider();
        }
        updateTextColor();
    }

    private void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    private void showDivider() {
        dividerView.setVisibility(View.VISIBLE);
        menuItemView.setVisibility(View.GONE);
    }

    void bind(BuildInOptionsItem menuItem, int index, boolean nightMode) {
        this.nightMode = nightMode;
        // The adapter's onClick reads this index back to find the clicked item.
        itemView.setTag(index);
        if (viewType == 2) {
            menuItemView.setVisibility(View.VISIBLE);
            detailsView.setText(menuItem.getTitle());
            iconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), menuItem.getIcon()));
        }
        updateTextColor();
    }

    private void updateTextColor() {
        // Chooses between two color resources by night mode; both the constructor and bind call
        // this, so reused holders follow the current mode.
        int color = nightMode ? R.color.mosdk_barely_white : R.color.mosdk_canvas;
        detailsView.setTextColor(ContextCompat.getColor(itemView.getContext(), color));
    }
}
