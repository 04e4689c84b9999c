package com.evtania.app.support.callback;

import com.evtania.app.support.appcompat.BookmarkList;

/**
 * Receives the bookmarks of the open WPS document.
 */
public interface OnBookmarksRetrieved {

    void callback(BookmarkList bookmarks);
}
