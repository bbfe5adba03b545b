/*
 * Runs as a JUnit test only to drive the app by hand. It builds MainActivity with Robolectric,
 * polls until the forum card becomes visible, which is its sign that the load is done, and then
 * prints each visible text under the content view, one per line.
 */
package com.wellaren.forum;

import android.view.View;

import com.mobile.legends.gg.build.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of the start (not a test): opens MainActivity against the forum server that is
 * running already, waits for the load and prints the text the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartForum {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> activity.findViewById(R.id.card_forum).getVisibility() == View.VISIBLE);
        for (String text : Screens.texts(activity.findViewById(android.R.id.content))) {
            System.out.println(text);
        }
    }
}
