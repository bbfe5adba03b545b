// Stand-in for the card library's card header: a title and the layout that CardViewNative inflates for it.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    private final int headerLayout;

    public i(Context context, int layoutId) {
        this.headerLayout = layoutId;
    }

    public int getHeaderLayout() {
        return headerLayout;
    }

    /** Sets up the inflated header layout. */
    public void a(View view) {
    }
}
