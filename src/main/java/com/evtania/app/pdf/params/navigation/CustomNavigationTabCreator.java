/*
 * Contract through which the host builds custom toolbar tabs. It adds tabs either by passing a
 * tab, getting back the same subtype, or by id and title. Tabs can be looked up by int id, string
 * id or position, listed, cleared or checked for emptiness.
 */
package com.evtania.app.pdf.params.navigation;

import android.os.Parcelable;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.NavigationTab;

/**
 * 宿主建立的自定义工具栏标签页
 */
public interface CustomNavigationTabCreator extends Parcelable {

    <VT extends NavigationTab> VT addNavigationTab(VT tab);

    NavigationTab addNavigationTab(int id, String title);

    void clear();

    NavigationTab getNavigationTab(int id);

    NavigationTab getNavigationTab(String id);

    NavigationTab getNavigationTabByIndex(int i);

    NavigationTab[] getNavigationTabs();

    boolean isEmpty();
}
