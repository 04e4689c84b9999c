package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;

/**
 * The host's part in the PDF viewer's custom navigation bar: it builds the tabs and hears their
 * selection and button clicks.
 */
public interface PDFCustomNavigationEventListener {

    /**
     * @return <code>true</code> when tabs were added and the custom bar should be shown
     */
    boolean onCreateCustomNavigationMenu(CustomToolbarNavigation navigation);

    void onCustomNavigationTabSelected(CustomToolbarNavigation navigation, CustomToolbarNavigation.NavigationTab tab);

    void onCustomNavigationTabUnSelected(CustomToolbarNavigation navigation, CustomToolbarNavigation.NavigationTab tab);

    void onNavigationButtonClicked(CustomToolbarNavigation navigation, int buttonId);

    void onNavigationButtonOptionItemClicked(CustomToolbarNavigation navigation, int optionId);
}
