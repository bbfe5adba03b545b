// Stand-in for the card library's list card: a header and a list of items, each bound to a row layout.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    private i cardHeader;
    private List<c_2> listItems;
    private boolean emptyViewUsed;

    public a_2(Context context) {
        super(context);
    }

    /** Makes the header. */
    protected abstract i a();

    /** Initialises the card. */
    protected abstract void b();

    /** Makes the items. */
    protected abstract List<c_2> c();

    /** Binds an item to its inflated row. */
    public abstract View a(c_2 item, View view);

    /** The row layout. */
    public abstract int d();

    /** Builds the header and the items. */
    public void w() {
        cardHeader = a();
        b();
        listItems = c();
    }

    public void a(boolean emptyViewUsed) {
        this.emptyViewUsed = emptyViewUsed;
    }

    public i getCardHeader() {
        return cardHeader;
    }

    public List<c_2> getListItems() {
        return listItems;
    }

    /** A list item. */
    public interface c_2 {
    }

    /** A list item that calls its listener when tapped. */
    public static class a_3 implements c_2 {
        private d_2 clickListener;

        public a_3(b_2 card) {
        }

        public void a(d_2 clickListener) {
            this.clickListener = clickListener;
        }

        public d_2 getClickListener() {
            return clickListener;
        }
    }

    /** Told when an item is tapped. */
    public interface d_2 {
        void a(c_2 item);
    }
}
