package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;

/**
 * The host's part in the PDF viewer's assistive-touch menu: it fills the menu and hears its
 * clicks.
 */
public interface PDFAssistiveTouchMenuEventListener {

    /**
     * @return <code>true</code> when the menu was filled and should be shown
     */
    boolean onCreateAssistiveTouchMenu(AssistiveTouchMenu menu);

    void onAssistiveMenuItemClicked(AssistiveTouchMenu menu, int menuId, int itemId, String itemTitle);

    void onAssistiveMenuItemSwitchClicked(AssistiveTouchMenu menu, int menuId, int itemId, String itemTitle, boolean switchState);
}
