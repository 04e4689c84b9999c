/*
 * Feeds the options menu RecyclerView from a list built once in the constructor, which mixes
 * action rows and divider rows. onCreateViewHolder inflates one layout for both kinds and
 * registers the adapter itself as the click listener. The holder stores each row's position as the
 * view tag during bind, and onClick reads that tag back to find the item and forward non-divider
 * items to the registered BuildInOptionsClickListener. Night mode is read from the viewer at
 * construction to pick icons, and again at each create and bind to pick text color.
 */
package com.evtania.app.pdf.viewer.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;

import java.util.ArrayList;
import java.util.List;

public class BuildInOptionsMenuAdapter extends RecyclerView.Adapter<BuildInOptionsViewHolder> implements View.OnClickListener {

    private BuildInOptionsClickListener clickListener;
    private List<BuildInOptionsItem> items = new ArrayList<>();
    private RhPDFReaderApi viewer;

    public BuildInOptionsMenuAdapter(RhPDFReaderApi viewer) {
        this.viewer = viewer;
        // Icons are chosen from night mode only here, so a later night mode switch changes text
        // color on rebind but leaves the icons as they were.
        populateItems(viewer.isNightModeEnabled());
    }

    @Override
    public void onBindViewHolder(BuildInOptionsViewHolder buildInOptionsMenuViewHolder, int i) {
        // Passes the current night mode flag, so text color follows the viewer at every bind.
        buildInOptionsMenuViewHolder.bind(items.get(i), i, viewer.isNightModeEnabled());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks a divider and 2 an action row; the value reaches the holder through
        // onCreateViewHolder.
        if (items.get(position).isDivider()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The tag is the position set in bind; a view without an Integer tag is ignored.
        if (tag instanceof Integer) {
            BuildInOptionsItem menuItem = items.get(((Integer) tag));
            // Divider rows are not actions, and when no listener is set the click is dropped.
            if (menuItem != null && !menuItem.isDivider()) {
                if (clickListener != null) {
                    clickListener.onBuildInOptionsItemClicked(menuItem);
                }
            }
        }
    }

    @Override
    public BuildInOptionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mosdk_rv_item_pdf_options_menu, viewGroup, false);
        // One listener serves all rows; it finds the clicked row by its tag rather than by its
        // holder.
        itemView.setOnClickListener(this);
        return new BuildInOptionsViewHolder(itemView, i, viewer.isNightModeEnabled());
    }

    public void setClickListener(BuildInOptionsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Without attachments the list holds 10 entries, 3 of them dividers; with attachments it holds
     * 12, adding an attachment row and a divider after it. The third constructor argument is the
     * code the click listener receives through getCode.
     */
    private void populateItems(boolean nightMode) {
        items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_pdf_fullscreen_desc),
                nightMode ? R.drawable.mosdk_options_fullscreen_night_24px : R.drawable.mosdk_options_fullscreen_24px,
                1));

        items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_pdf_page_mode_desc),
                nightMode ? R.drawable.mosdk_pdf_reader_mode_night_24px : R.drawable.mosdk_pdf_reader_mode_white_24px,
                10));

        items.add(new BuildInOptionsItem());

        items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_thumbnails_desc),
                nightMode ? R.drawable.mosdk_options_thumbnails_night_24px : R.drawable.mosdk_options_thumbnails_24px,
                7));

        items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_file_outline_desc),
                nightMode ? R.drawable.mosdk_options_outlines_night_24px : R.drawable.mosdk_options_outlines_24px,
                4));

        items.add(new BuildInOptionsItem());

        if (!viewer.getAttachments().isEmpty()) {
            items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_file_attachment_desc),
                    nightMode ? R.drawable.mosdk_options_history_night_24px : R.drawable.mosdk_options_history_24px,
                    9));

            items.add(new BuildInOptionsItem());
        }

        items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_app_settings_toolbar_title),
                nightMode ? R.drawable.mosdk_options_toggle_on_night_24px : R.drawable.mosdk_options_toggle_on_24px,
                8));

        items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_pdf_about_desc),
                nightMode ? R.drawable.mosdk_options_copyright_night_24px : R.drawable.mosdk_options_copyright_24px,
                5));

        items.add(new BuildInOptionsItem());

        items.add(new BuildInOptionsItem(viewer.getString(R.string.mosdk_pdf_close_desc),
                nightMode ? R.drawable.mosdk_options_close_night_24px : R.drawable.mosdk_options_close_24px, 6));
    }

    public interface BuildInOptionsClickListener {
        void onBuildInOptionsItemClicked(BuildInOptionsItem item);
    }
}
