// Stands in for androidx.databinding:viewbinding (served only by Google's Maven repository, which
// can't be had): the one type PermissionX's dialogs use from it.
package androidx.viewbinding;

import android.view.View;

/**
 * A layout's views bound to fields; getRoot is the layout's root view.
 */
public interface ViewBinding {
    View getRoot();
}
