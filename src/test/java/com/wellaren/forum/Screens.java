/*
 * Helps Robolectric tests wait for work done off the main thread and read a screen as plain text.
 * waitFor idles the main looper in a loop until a condition holds or ten seconds pass. texts walks
 * a view tree depth first and collects the non-empty texts of visible TextViews, and tapRow uses
 * that list to pick which direct child of a card to click.
 */
package com.wellaren.forum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: waits for the background work and reads what a screen shows. */
final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs every task already posted to the main looper, so results that background
            // threads post reach the views before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // The short sleep lets background threads make progress between polls. The condition
            // is checked once more after the deadline passes, just before the timeout is thrown.
            Thread.sleep(5);
        }
    }

    /** Taps the row of the card that shows the label. */
    static void tapRow(View card, String label) {
        // Only direct children count as rows, but a label nested deeper in a row still matches
        // because texts walks the whole row. A card that is not a ViewGroup fails here with
        // ClassCastException.
        ViewGroup rows = (ViewGroup) card;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The texts of the shown text views under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible skips its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a blank view does not shift the positions that callers
        // index into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
