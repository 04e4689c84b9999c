/*
 * Keeps navigation tabs in a SparseArray keyed by tab id, with lookup by id, title or position,
 * plus listing and clearing. Position-based access follows ascending id order, which SparseArray
 * maintains. writeToParcel emits a tab count and then each tab's own data. The Parcel constructor
 * reads that count and rebuilds every tab as a SimpleNavigationTab.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.NavigationTab;
import com.evtania.app.pdf.params.navigation.impl.SimpleNavigationTab;

public class DefaultNavigationTabCreator implements CustomNavigationTabCreator {
    @Override
    public <VT extends NavigationTab> VT addNavigationTab(VT tab) {
        // Keyed by the tab's id, so adding a tab whose id is already present replaces the earlier
        // one.
        tabArray.put(tab.getId(), tab);
        return tab;
    }

    @Override
    public NavigationTab addNavigationTab(int id, String title) {
        SimpleNavigationTab tab = new SimpleNavigationTab(id, title);
        tabArray.put(id, tab);
        return tab;
    }

    @Override
    public void clear() {
        tabArray.clear();
    }

    @Override
    public NavigationTab getNavigationTab(int id) {
        return tabArray.get(id);
    }

    @Override
    public NavigationTab getNavigationTab(String id) {
        // Compares the argument with each tab's title. The first match in ascending-id order wins,
        // tabs with a null title are skipped, and no match returns null.
        for (int i = 0; i < tabArray.size(); i++) {
            NavigationTab ntab = tabArray.valueAt(i);
            if (ntab != null && ntab.getTitle() != null && ntab.getTitle().equals(id)) {
                return ntab;
            }
        }
        return null;
    }

    @Override
    public NavigationTab getNavigationTabByIndex(int i) {
        // The argument is a position in ascending id order, not an id: with tabs 7 and 3, index 0
        // returns tab 3.
        return tabArray.valueAt(i);
    }

    @Override
    public NavigationTab[] getNavigationTabs() {
        NavigationTab[] navigationTabs = new NavigationTab[tabArray.size()];
        for (int i = 0; i < navigationTabs.length; i++) {
            navigationTabs[i] = tabArray.valueAt(i);
        }
        return navigationTabs;
    }

    @Override
    public boolean isEmpty() {
        return tabArray.size() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (isEmpty()) {
            dest.writeInt(0);
            return;
        }
        final NavigationTab[] navigationTabs = getNavigationTabs();
        dest.writeInt(navigationTabs.length);
        for (NavigationTab navigationTab : navigationTabs) {
            navigationTab.writeToParcel(dest, flags);
        }
    }

    private SparseArray<NavigationTab> tabArray = new SparseArray<>();

    public static final Parcelable.Creator<DefaultNavigationTabCreator> CREATOR = new Parcelable.Creator<DefaultNavigationTabCreator>() {
        @Override
        public DefaultNavigationTabCreator createFromParcel(Parcel in) {
            return new DefaultNavigationTabCreator(in);
        }

        @Override
        public DefaultNavigationTabCreator[] newArray(int size) {
            return new DefaultNavigationTabCreator[size];
        }
    };

    public DefaultNavigationTabCreator() {
    }

    protected DefaultNavigationTabCreator(Parcel in) {
        final int length = in.readInt();
        for (int i = 0; i < length; i++) {
            // Every entry is rebuilt as SimpleNavigationTab, so any tab written here must use that
            // class's parcel layout to be read back.
            SimpleNavigationTab tab = new SimpleNavigationTab(in);
            tabArray.put(tab.getId(), tab);
        }
    }
}
