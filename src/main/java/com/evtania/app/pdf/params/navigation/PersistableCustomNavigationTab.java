/*
 * Implements toolbar navigation by pairing a PDF view context with a DefaultNavigationTabCreator
 * that holds the tabs. createFrom installs the tab creator and getTabCreator returns it.
 * notifyTabChanged packs that creator and the changed tab's id into a Bundle and sends it as an
 * internal PDF event through the view context's activity, using an event broadcaster created on
 * first use. Nothing is sent unless the view context, changed tab, tab creator and activity are
 * all non-null.
 */
package com.evtania.app.pdf.params.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.pdf.params.PDFViewContext;

public class PersistableCustomNavigationTab
        implements Parcelable, CustomToolbarNavigation {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the tab creator is parceled. An instance rebuilt by the Parcel constructor
        // therefore has a null view context, and notifyTabChanged does nothing on it.
        dest.writeParcelable(this.tabCreator, flags);
    }

    protected PersistableCustomNavigationTab(Parcel in) {
        this.tabCreator = in.readParcelable(DefaultNavigationTabCreator.class
                .getClassLoader());
    }

    public static final Creator<PersistableCustomNavigationTab> CREATOR = new Creator<PersistableCustomNavigationTab>() {
        @Override
        public PersistableCustomNavigationTab createFromParcel(Parcel source) {
            return new PersistableCustomNavigationTab(source);
        }

        @Override
        public PersistableCustomNavigationTab[] newArray(int size) {
            return new PersistableCustomNavigationTab[size];
        }
    };

    public PersistableCustomNavigationTab(PDFViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public void createFrom(DefaultNavigationTabCreator creator) {
        this.tabCreator = creator;
    }

    @Override
    public DefaultNavigationTabCreator getTabCreator() {
        return tabCreator;
    }

    @Override
    public PDFViewContext getViewContext() {
        return viewContext;
    }

    @Override
    public void notifyTabChanged(NavigationTab changedTab) {
        DefaultNavigationTabCreator tabCreator = getTabCreator();
        if (viewContext != null && changedTab != null && tabCreator != null) {
            Activity activity = viewContext.getContext();
            if (activity != null) {
                Bundle data = new Bundle();
                // The receiver gets the whole tab collection, not just the changed tab; the
                // modifier key carries the changed tab's id.
                data.putParcelable("PDFViewerNavTabSource", tabCreator);
                data.putInt("PDFViewerNavTabModifier", changedTab.getId());
                if (messagePoster == null) {
                    messagePoster = viewContext.createMessagePoster();
                }
                messagePoster.sendPdfEvent(activity, "InternalEvent.PDFViewerNavTabChanged", data);
            }
        }

    }

    private PDFViewContext viewContext;

    private DefaultNavigationTabCreator tabCreator;
    private EventBroadcaster messagePoster;
}
