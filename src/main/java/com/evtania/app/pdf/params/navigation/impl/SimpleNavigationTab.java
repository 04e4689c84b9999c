/*
 * Represents one toolbar tab: a fixed id, title and creation timestamp plus an ordered list of
 * action buttons. Buttons are appended by addActionButton and handed out as copies by
 * getActionButtons. Parceling writes the tab fields and then each button behind a type tag. The
 * Parcel constructor uses that tag to choose which button class rebuilds the bytes that follow.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.ActionButton;
import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.NavigationTab;

import java.util.ArrayList;

public class SimpleNavigationTab implements NavigationTab {

    @Override
    public <AB extends ActionButton> AB addActionButton(AB actionButton) {
        // Appended in call order; duplicates are kept.
        actionButtons.add(actionButton);
        return actionButton;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <AB extends ActionButton> ArrayList<AB> getActionButtons() {
        // Returns a new list on each call, so adding to or removing from it leaves the tab
        // unchanged; the button objects themselves are shared.
        return new ArrayList<AB>((ArrayList<AB>) (ArrayList<?>) actionButtons);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getModifier() {
        return modifier;
    }

    @Override
    public String getTitle() {
        return tabName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in the same order: modifier, title, id, button count,
        // then per button a type tag and the button's own data.
        dest.writeLong(modifier);
        dest.writeString(tabName);
        dest.writeInt(id);
        dest.writeInt(actionButtons.size());
        for (ActionButton actionButton : actionButtons) {
            // SpaceActionButton and its subclasses get tag 1. Every other button gets 2 and is
            // read back as SimpleActionButton, so it must write that class's layout.
            if (actionButton instanceof SpaceActionButton) {
                dest.writeInt(1);
            } else {
                dest.writeInt(2);
            }
            actionButton.writeToParcel(dest, flags);
        }
    }

    public static final Parcelable.Creator<SimpleNavigationTab> CREATOR = new Parcelable.Creator<SimpleNavigationTab>() {
        @Override
        public SimpleNavigationTab createFromParcel(Parcel source) {
            return new SimpleNavigationTab(source);
        }

        @Override
        public SimpleNavigationTab[] newArray(int size) {
            return new SimpleNavigationTab[size];
        }
    };

    public SimpleNavigationTab(int id, String title) {
        this.id = id;
        this.tabName = title;
        this.modifier = System.nanoTime();
    }

    public SimpleNavigationTab(Parcel source) {
        modifier = source.readLong();
        tabName = source.readString();
        id = source.readInt();
        final int size = source.readInt();
        for (int i = 0; i < size; i++) {
            // 1 marks a space button, anything else a simple button
            final int type = source.readInt();
            final ActionButton actionButton = type == 1 ? new SpaceActionButton(source) : new SimpleActionButton(source);
            addActionButton(actionButton);
        }
    }

    private final String tabName;
    private final long modifier;
    private final int id;
    private ArrayList<ActionButton> actionButtons = new ArrayList<>();
}
