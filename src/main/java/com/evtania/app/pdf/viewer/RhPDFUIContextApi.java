/*
 * Describes the Android UI host a reader relies on: the activity, both fragment-manager kinds,
 * root view and view lookup, running on the main thread, toasts and activity launch, night mode,
 * and switches that show or hide content, progress, controllers and a bottom status bar.
 */
package com.evtania.app.pdf.viewer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.viewer.page.PDFReader;

public interface RhPDFUIContextApi {

    Activity getActivity();
    FragmentManager getFragmentManager();
    View getRootView();

    /**
     * The AndroidX fragment manager, separate from the framework one returned above.
     */
    androidx.fragment.app.FragmentManager getSupportFragmentManager();
    CustomNavigationTabCreator getCustomTabCreator();

    boolean isNightModeEnabled();

    void setPageLayout(PDFPageLayout pageLayout);
    void runOnUiThread(Runnable runnable);
    void startActivity(Intent intent);
    void toast(String message);
    /**
     * Overload that takes a resource id instead of literal text.
     */
    void toast(int resId);

    <T extends View> T findViewById(int id);

    PDFReader getReaderView();

    void hideContentProgressView();
    void hideContentView();
    void hideControllersView();

    void notifyCustomTabCreatorChanged(CustomNavigationTabCreator creator);

    void popupBottomStatusBar(String message);

    void popupBottomStatusMessage(String message);

    void showContentProgressView();
    void showContentProgressView(String message);

    void showContentView();

    void showControllersView();

    void toggleNightMode();

    void hideBottomStatusBar();
}
