// Stand-in for the card library's card view: shows a list card's header layout and one row per item.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Stacks a list card's header and item rows; setCard casts to a list card, so other cards throw,
 * unlike the card library's view, which shows any card.
 */
public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        final a_2 listCard = (a_2) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        i header = listCard.getCardHeader();
        if (header != null) {
            View headerView = inflater.inflate(header.getHeaderLayout(), this, false);
            header.a(headerView);
            addView(headerView);
        }
        for (final a_2.c_2 item : listCard.getListItems()) {
            View row = listCard.a(item, inflater.inflate(listCard.d(), this, false));
            if (item instanceof a_2.a_3 && ((a_2.a_3) item).getClickListener() != null) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((a_2.a_3) item).getClickListener().a(item);
                    }
                });
            }
            addView(row);
        }
    }

    /** Replaces the card shown. */
    public void a(b_2 card) {
        setCard(card);
    }
}
