/*
 * No-op assistive touch menu listener, so callers override only the callbacks they need:
 * onCreateAssistiveTouchMenu returns false and both click handlers do nothing.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;

public class PDFAssistiveTouchMenuEventListenerAdapter implements PDFAssistiveTouchMenuEventListener {

    @Override
    public boolean onCreateAssistiveTouchMenu(AssistiveTouchMenu menu) {
        return false;
    }

    @Override
    public void onAssistiveMenuItemClicked(AssistiveTouchMenu menu, int menuId, int itemId, String itemTitle) {

    }

    @Override
    public void onAssistiveMenuItemSwitchClicked(AssistiveTouchMenu menu, int menuId, int itemId, String itemTitle, boolean switchState) {

    }
}
