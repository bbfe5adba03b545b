/*
 * Checks which rows the two account-screen cards list for given sign-in states and config flags,
 * and the contrast rule for icons. Each case writes straight into the shared ForumModuleData for
 * module 1, builds a fresh card from the fragment and reads back its row labels. No ForumServer is
 * started here.
 */
package com.wellaren.forum;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.util.ColorUtils;

import it.gmariotti.cardslib.library.prototypes.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the account screen rests on: which rows each card lists, and the icons' contrast. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
    /**
     * The same object the session manager hands out for id 1, so values set here are what the
     * cards read.
     */
    private final ForumModuleData module = app.sessionManager.getModule(1);
    private ForumAccountFragment fragment;

    @Before
    public void openWithoutServer() throws Exception {
        // The loaded fragment is needed only as the outer instance for constructing its inner card
        // classes.
        fragment = (ForumAccountFragment) AccountScreenTest.startLoaded().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void set(boolean signedIn, String signUp, String guestPeople, String message, String conversation, String peopleHidden) {
        // Each call replaces the user and builds a whole new config, so no flag carries over from
        // the previous case; the parameters run sign-in, sign-up, guest people, message,
        // conversation, people hidden.
        module.user = signedIn ? new ForumModuleData.User() : null;
        module.config = new ForumModuleData.Config();
        module.config.signUpEnabled = signUp;
        module.config.guestPeopleVisible = guestPeople;
        module.config.messageEnabled = message;
        module.config.conversationEnabled = conversation;
        module.config.peopleHidden = peopleHidden;
    }

    private static List<String> rows(a_2 card) throws Exception {
        card.w();
        List<String> labels = new ArrayList<>();
        for (a_2.c_2 item : card.getListItems()) {
            // Labels are read by reflection from each item's public label field.
            labels.add((String) item.getClass().getField("label").get(item));
        }
        return labels;
    }

    private List<String> accountRows() throws Exception {
        return rows(fragment.new ForumAccountCard(app));
    }

    private List<String> forumRows() throws Exception {
        return rows(fragment.new ForumBrowseCard(app));
    }

    @Test
    public void accountRowsFollowTheSignInStateAndTheFlags() throws Exception {
        // With no config, sign-up counts as off: a guest sees only Sign in.
        module.config = null;
        assertEquals(Arrays.asList("Sign in"), accountRows());
        set(false, "0", "1", "1", "1", "0");
        assertEquals(Arrays.asList("Sign in"), accountRows());
        set(false, "1", "1", "1", "1", "0");
        assertEquals(Arrays.asList("Sign in", "Sign up"), accountRows());
        set(true, "1", "1", "0", "1", "0");
        assertEquals(Arrays.asList("Conversations", "Profile", "Sign out"), accountRows());
        set(true, "1", "1", "1", "0", "0");
        assertEquals(Arrays.asList("Messages", "Profile", "Sign out"), accountRows());
    }

    @Test
    public void peopleShowsWhenGuestsMaySeeItOrForAMemberUnlessHidden() throws Exception {
        module.user = new ForumModuleData.User();
        // A member without a loaded config gets no People row either.
        module.config = null;
        assertEquals(Arrays.asList("Statistics"), forumRows());
        set(true, "1", "1", "1", "1", "1");
        // peopleHidden 1 hides People even for a member with every other flag on.
        assertEquals(Arrays.asList("Statistics"), forumRows());
        set(false, "1", "1", "1", "1", "0");
        assertEquals(Arrays.asList("People", "Statistics"), forumRows());
        set(false, "1", "0", "1", "1", "0");
        assertEquals(Arrays.asList("Statistics"), forumRows());
        set(true, "1", "0", "1", "1", "0");
        // A member sees People although guests may not.
        assertEquals(Arrays.asList("People", "Statistics"), forumRows());
    }

    @Test
    public void contrastIsWhiteOnDarkColoursAndBlackOnLightOnes() {
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.BLACK));
        // Luminance of #1565C0 is about 0.343, so white; the yellow below comes to about 0.866, so
        // black.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1565C0")));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.WHITE));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
    }
}
