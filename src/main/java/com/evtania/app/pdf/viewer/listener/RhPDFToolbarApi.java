/*
 * Toolbar control: show or hide its buttons, reach the Toolbar and its more button, and add a text
 * action button.
 */
package com.evtania.app.pdf.viewer.listener;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

public interface RhPDFToolbarApi {

    void hideToolbarButtons();

    void showToolbarButtons();

    Toolbar getToolbar();

    View getToolbarMoreButton();

    void presentActionButton(String text, Runnable onclick);

}
