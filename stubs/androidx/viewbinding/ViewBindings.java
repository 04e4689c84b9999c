// Stands in for androidx.databinding:viewbinding (served only by Google's Maven repository, which
// can't be had): the lookup PermissionX's generated bindings call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finding a binding's views.
 */
public class ViewBindings {
    /** The direct child of rootView with id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i).findViewById(id);
            if (child != null) {
                return (T) child;
            }
        }
        return null;
    }
}
