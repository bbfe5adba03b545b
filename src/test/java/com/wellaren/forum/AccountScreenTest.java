package com.wellaren.forum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mobile.legends.gg.build.R;
import com.wellaren.activity.MainActivity;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    private ForumServer server;

    @Before
    public void startServer() throws Exception {
        server = new ForumServer(8765, Paths.get("stubs/server/forumserver/forum.properties"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static MainActivity startLoaded() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> activity.findViewById(R.id.card_forum).getVisibility() == View.VISIBLE);
        return activity;
    }

    static java.util.List<String> cardTexts(Activity activity, int cardId) {
        return Screens.texts(activity.findViewById(cardId));
    }

    @Test
    public void guestSeesSignInSignUpPeopleAndStatistics() throws Exception {
        MainActivity activity = startLoaded();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), cardTexts(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), cardTexts(activity, R.id.card_forum));
    }
}
