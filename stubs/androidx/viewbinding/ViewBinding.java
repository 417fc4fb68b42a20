package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for the view binding runtime, which no registry serves: what a library's generated
 * binding classes (the tooltip library's) implement.
 */
public interface ViewBinding {
    View getRoot();
}
