/*
 * Holds the views of one signature details row and fills them from a DetailItem. bind chooses
 * between a two-line layout with title and value and a single-line entry, toggling the visibility
 * of both groups each time because recycled holders may switch between the two. Text colors depend
 * on the night mode flag, which the adapter sets before each bind.
 */
package com.evtania.app.pdf.viewer.signaturedetails;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;

class DetailsViewHolder extends RecyclerView.ViewHolder {
    private final AppCompatImageView iconView;
    private final AppCompatTextView entryView;
    private final AppCompatTextView titleView;

    private final AppCompatTextView valueView;

    private final LinearLayout linesView;
    private boolean nightMode;

    DetailsViewHolder(View itemView, boolean nightMode) {
        super(itemView);

        this.nightMode = nightMode;

        iconView = itemView.findViewById(R.id.mosdk_signature_details_icon);
        entryView = itemView.findViewById(R.id.mosdk_signature_details_entry);
        titleView = itemView.findViewById(R.id.mosdk_signature_details_title);
        valueView = itemView.findViewById(R.id.mosdk_signature_details_value);

        linesView = itemView.findViewById(R.id.mosdk_signature_details_lines);
    }

    /**
     * Shows the two-line group and hides the single-line text. The warning flag is not read here,
     * so titled rows take their colors only from night mode.
     */
    private void bindWithTitle(DetailItem entry) {
        linesView.setVisibility(View.VISIBLE);

        entryView.setVisibility(View.GONE);

        iconView.setImageResource(entry.getIcon());
        titleView.setText(entry.getTitle());

        valueView.setText(entry.getDetails());

        final Context context = itemView.getContext();

        if (nightMode) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white));
            valueView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_barely_white_disabled_light));
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_signature_title_base));
            valueView.setTextColor(ContextCompat.getColor(context, R.color.mosdk_signature_title_sub));
        }
    }

    /**
     * A warning item uses the cancel color in both day and night mode; otherwise the color follows
     * night mode, e.g. night mode without warning gives the barely-white color.
     */
    private void bindEntry(DetailItem entry) {
        linesView.setVisibility(View.GONE);

        entryView.setVisibility(View.VISIBLE);

        iconView.setImageResource(entry.getIcon());

        entryView.setText(entry.getDetails());

        int colorRes = entry.isWarning() ? R.color.mosdk_cancel :
                (nightMode ? R.color.mosdk_barely_white : R.color.mosdk_signature_title_base);

        entryView.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    /**
     * A null title is the only test; an empty but non-null title still takes the two-line layout.
     */
    void bind(DetailItem entry) {
        if (null != entry.getTitle()) {
            bindWithTitle(entry);
        } else {
            bindEntry(entry);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
