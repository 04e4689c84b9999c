/*
 * RecyclerView adapter that renders an array of MenuEntry rows and hands row taps and switch
 * toggles to two abstract callbacks implemented by its owner. The owner swaps the array with
 * setMenu and must notify the adapter itself. Each holder binds one entry. Taps on any of its row
 * views report the bound entry, and the switch is shown only for checkable entries and writes the
 * new checked state into the entry before calling back. applyDisabled, run at the end of every
 * bind, greys out a disabled row and removes its click listeners.
 */
package com.evtania.app.pdf.viewer.component.assistive;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;

public abstract class PDFAssistiveTouchMenuAdapter extends RecyclerView.Adapter<PDFAssistiveTouchMenuAdapter.MenuViewHolder> {

    /**
     * Held by reference, so entries changed in place by the owner show on the next notify.
     */
    private MenuEntry[] mMenu;

    PDFAssistiveTouchMenuAdapter(MenuEntry[] menu) {
        this.mMenu = menu;
    }

    /**
     * Returns how many rows were dropped, for example 4 if four were shown, and does not notify
     * the view itself.
     */
    public int clear(){
        int count = mMenu.length;
        mMenu = new MenuEntry[0];
        return count;
    }
    @Override
    public int getItemCount() {
        return mMenu.length;
    }

    public void setMenu(MenuEntry[] menu) {
        this.mMenu = menu;
    }

    /**
     * Receives the holder's currently bound entry on a tap of any row view.
     */
    protected abstract void onMenuClicked(MenuEntry menu);
    /**
     * Called after entry.checked already holds the new state.
     */
    protected abstract void onMenuSwitcherClicked(MenuEntry menu);

    class MenuViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final TextView titleView;
        final TextView subTitleView;
        final ImageView iconView;
        final SwitchCompat switchView;
        final LinearLayout menuLayout;
        /**
         * Set on each bind and read only when a click happens, so a recycled holder reports the
         * entry it shows now.
         */
        MenuEntry entry;

        MenuViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            menuLayout = itemView.findViewById(R.id.rhmo_menu_layout);
            titleView = itemView.findViewById(R.id.rhmo_menu_title);
            subTitleView = itemView.findViewById(R.id.rhmo_menu_sub_title);
            iconView = itemView.findViewById(R.id.rhmo_touch_menu_icon);
            switchView = itemView.findViewById(R.id.rhmo_menu_switch);

            // The entry comes from the switch's tag, not from the holder field. Its checked state
            // is updated before the handler runs. bind clears the tag before setChecked, so that
            // call does not reach the handler.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Object tag = buttonView.getTag();
                    if(tag instanceof MenuEntry){
                        MenuEntry entry = (MenuEntry) tag;
                        entry.checked = isChecked;
                        onMenuSwitcherClicked(entry);
                    }
                }
            });

            itemView.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            subTitleView.setOnClickListener(clickListener);
            iconView.setOnClickListener(clickListener);
            menuLayout.setOnClickListener(clickListener);
        }

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuViewHolder.this.getOuter().onMenuClicked(entry);
            }
        };
        /**
         * Rows that are not checkable use INVISIBLE rather than GONE, so the switch still takes
         * its space in the layout.
         */
        public void bind(MenuEntry menu){
            this.entry = menu;
            titleView.setText(menu.title);
            subTitleView.setText(entry.description);
            iconView.setImageResource(entry.icon);
            Resources resources = itemView.getResources();

            titleView.setTextColor(resources.getColorStateList(R.color.mosdk_assistive_context_menu_states));
            subTitleView.setTextColor(resources.getColorStateList(R.color.mosdk_assistive_context_menu_states));
            switchView.setTextColor(resources.getColorStateList(R.color.mosdk_assistive_context_menu_states));
            iconView.setImageTintList(resources.getColorStateList(R.color.mosdk_assistive_context_menu_states));

            if(entry.checkable){
                switchView.setVisibility(View.VISIBLE);
                switchView.setTag(null);
                // The tag was cleared just above, so a change made by this call is ignored by the
                // switch listener and does not reach onMenuSwitcherClicked.
                switchView.setChecked(entry.checked);
                switchView.setShowText(false);
                switchView.setText(entry.checkMark);
                switchView.setTag(entry);
            } else {
                switchView.setVisibility(View.INVISIBLE);
            }
            // Runs last so its enabled and clickable states override anything set earlier in bind.
            applyDisabled(entry.disabled);
        }

        @NonNull
        @Override
        public String toString() {
            return titleView.getText().toString();
        }

        /**
         * The enabled and activated flags select the colors from the state list set in bind.
         * Clickable and focusable stop the child views from taking input. The listener lines then
         * remove or restore the tap handling for the whole row.
         */
        void applyDisabled(boolean disabled) {
            this.titleView.setEnabled(!disabled);
            this.subTitleView.setEnabled(!disabled);
            this.iconView.setEnabled(!disabled);
            this.switchView.setEnabled(!disabled);
            this.titleView.setActivated(!disabled);
            this.subTitleView.setActivated(!disabled);
            this.iconView.setActivated(!disabled);
            this.switchView.setActivated(!disabled);

            this.titleView.setClickable(!disabled);
            this.subTitleView.setClickable(!disabled);
            this.iconView.setClickable(!disabled);
            this.switchView.setClickable(!disabled);

            this.titleView.setFocusable(!disabled);
            this.subTitleView.setFocusable(!disabled);
            this.iconView.setFocusable(!disabled);
            this.switchView.setFocusable(!disabled);

            if(disabled) {
                this.itemView.setOnClickListener(null);
                this.titleView.setOnClickListener(null);
                this.subTitleView.setOnClickListener(null);
                this.iconView.setOnClickListener(null);
                this.menuLayout.setOnClickListener(null);
            } else {
                // View.setOnClickListener also makes a view clickable, so restoring a listener
                // undoes the setClickable(false) left by an earlier disabled bind.
                this.itemView.setOnClickListener(clickListener);
                this.titleView.setOnClickListener(clickListener);
                this.subTitleView.setOnClickListener(clickListener);
                this.iconView.setOnClickListener(clickListener);
                this.menuLayout.setOnClickListener(clickListener);
            }
        }

        final PDFAssistiveTouchMenuAdapter getOuter() {
            return PDFAssistiveTouchMenuAdapter.this;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuViewHolder holder, int position) {
        // position indexes mMenu directly, so the array must not shrink before the adapter is
        // notified.
        holder.bind(mMenu[position]);
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosdk_rv_assistive_context_menu_item,
                parent,
                false);

        return new MenuViewHolder(view);
    }

    /**
     * Mutable row model changed in place by the activity and the switch listener. parentId is -1
     * for root entries, and icon is a drawable resource id passed to setImageResource.
     */
    static class MenuEntry {
        int id;
        int parentId;
        String title;
        String description;
        int icon;
        boolean checkable;
        boolean checked;
        String checkMark;
        boolean disabled;

        MenuEntry(int parentId, int id,
                  String title, int icon, String description,
                  boolean checkable, boolean checked,
                  String checkMark,
                  boolean disabled) {
            this.parentId = parentId;
            this.id = id;
            this.title = title;
            this.description = description;
            this.icon = icon;
            this.checkable = checkable;
            this.checked = checked;
            this.checkMark = checkMark;
            this.disabled = disabled;
        }
    }
}
