/*
 * Drives the real account screen through Robolectric against a local ForumServer started fresh for
 * each test on port 8765. Tests set state through the CredentialStore or the theme before
 * startLoaded, then read card texts, the menu, started intents and toasts, waiting with
 * Screens.waitFor wherever work runs on the BackgroundTask thread. The module throughout is id 1,
 * as every intent's ARG_MODULE_ID shows.
 */
package com.wellaren.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mobile.legends.gg.build.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModuleData;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    private ForumServer server;
    /**
     * Both fields are read when JUnit creates the test instance; module is the object the session
     * manager keeps for id 1, so the screen's updates show up on it.
     */
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
    private final ForumModuleData module = app.sessionManager.getModule(1);

    @Before
    public void startServer() throws Exception {
        server = new ForumServer(8765, Paths.get("stubs/server/forumserver/forum.properties"));
    }

    @After
    public void stopServer() {
        // Stopping after every test frees the port for the next test's server.
        server.stop();
    }

    static MainActivity startLoaded() throws InterruptedException {
        // setup takes the activity through create, start and resume, which makes MainActivity
        // place the account fragment and begin loading.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A visible forum card is taken as the sign that the first load is done; the method is
        // static so AccountRulesTest can reuse it.
        Screens.waitFor(() -> activity.findViewById(R.id.card_forum).getVisibility() == View.VISIBLE);
        return activity;
    }

    private void storeCredentials(String userName, String password) {
        // Writing here before startLoaded lets the first load find the pair, as the member tests
        // rely on; null for both removes the stored keys.
        app.credentialStore.setUserName(module, userName);
        app.credentialStore.setPassword(module, password);
    }

    private static List<String> cardTexts(Activity activity, int cardId) {
        // The list puts the card header first, as the asserted lists show.
        return Screens.texts(activity.findViewById(cardId));
    }

    private static ImageView avatar(Activity activity) {
        return (ImageView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
    }

    private static Object loadTask(MainActivity activity) throws Exception {
        // loadTask is private in the fragment, so it is read by reflection to compare the running
        // task's identity.
        Field field = ForumAccountFragment.class.getDeclaredField("loadTask");
        field.setAccessible(true);
        return field.get(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void guestSeesSignInSignUpPeopleAndStatistics() throws Exception {
        MainActivity activity = startLoaded();
        // No stored credentials means a guest with the sign-in and sign-up rows.
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), cardTexts(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), cardTexts(activity, R.id.card_forum));
        // With the theme from the resources, the guest avatar is the light default image.
        assertEquals(R.drawable.default_avatar_light, shadowOf(avatar(activity).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void memberWithStoredCredentialsSeesNameAvatarAndRows() throws Exception {
        storeCredentials("alice", "alice-secret");
        MainActivity activity = startLoaded();
        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"), cardTexts(activity, R.id.card_account));
        // The bitmap arrives after the card's text, so the test waits for it before checking its
        // width.
        Screens.waitFor(() -> avatar(activity).getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) avatar(activity).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void darkThemeMemberWithoutAvatarGetsDarkLayoutsAndDefaultAvatar() throws Exception {
        // Changed before the activity starts, so the screen builds with dark layouts from the
        // outset.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        storeCredentials("bob", "bob-secret");
        MainActivity activity = startLoaded();
        assertEquals("bob", cardTexts(activity, R.id.card_account).get(0));
        assertEquals(R.drawable.default_avatar_dark, shadowOf(avatar(activity).getDrawable()).getCreatedFromResId());
        int darkBg = app.getResources().getColor(R.color.theme_dark_bg);
        // The first child of the content view is the fragment's root; it and each row's parent
        // take the dark background colour.
        assertEquals(darkBg, ((ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
        assertEquals(darkBg, ((ColorDrawable) ((View) activity.findViewById(R.id.row_label).getParent()).getBackground()).getColor());
        TextView title = activity.findViewById(R.id.card_header_title);
        assertEquals(app.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
    }

    @Test
    public void refreshStartsALoadOnlyWhenNoneRunsAndCode111Reloads() throws Exception {
        MainActivity activity = startLoaded();
        storeCredentials("alice", "alice-secret");
        // The credentials are stored after the first load, so only this refresh can sign in.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Object running = loadTask(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // A second refresh while the first runs keeps the same task instead of starting another.
        assertSame(running, loadTask(activity));
        Screens.waitFor(() -> cardTexts(activity, R.id.card_account).contains("alice"));

        // User, session credentials and stored pair are all cleared, so the reload can only come
        // back as a guest.
        module.user = null;
        app.sessionManager.setCredentials(null, null);
        storeCredentials(null, null);
        // Request code 111 reloads even with RESULT_CANCELED.
        activity.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_CANCELED, null);
        Screens.waitFor(() -> cardTexts(activity, R.id.card_account).contains("Sign in"));
    }

    @Test
    public void searchShowsForAMemberWithWhiteIconsOnADarkBarAndOpensTheSearchPage() throws Exception {
        storeCredentials("alice", "alice-secret");
        MainActivity activity = startLoaded();
        // As on Android 5 and 6: only an activity may start a page without FLAG_ACTIVITY_NEW_TASK.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.M;
        // For the default bar colour both icons come in their white variants.
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem search = menu.findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());

        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("rules", true);
        // Submitting the query from the expanded search view starts the search page, and the
        // application's shadow records that start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void searchShowsForAGuestOnceTheConfigIsLoadedWithBlackIconsOnALightBar() throws Exception {
        // #FFEB3B has luminance about 0.866, so the icons must switch to black.
        app.themeManager.theme.ActionBarBgColor = "#FFEB3B";
        MainActivity activity = startLoaded();
        // Rebuilding the menu and waiting lets the search item appear once the config has loaded,
        // since a guest only gets search when the config allows it.
        activity.invalidateOptionsMenu();
        Screens.waitFor(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        storeCredentials("alice", "alice-secret");
        MainActivity activity = startLoaded();
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.M;
        // Each row names the card that holds it, its label, and the page it must open.
        Object[][] rows = {
                {R.id.card_account, "Messages", ForumMessageActivity.class},
                {R.id.card_account, "Conversations", ForumConversationActivity.class},
                {R.id.card_account, "Profile", ForumProfileActivity.class},
                {R.id.card_forum, "People", ForumPeopleActivity.class},
                {R.id.card_forum, "Statistics", ForumStatisticsActivity.class}};
        for (Object[] row : rows) {
            Screens.tapRow(activity.findViewById((Integer) row[0]), (String) row[1]);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) row[2]).getName(), intent.getComponent().getClassName());
            assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
            // Only Profile also carries the signed-in user's name and id.
            if (row[1].equals("Profile")) {
                assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
                assertEquals(1L, intent.getLongExtra("ARG_USER_ID", 0));
            }
            // Building the page from the recorded intent checks that it can be created with those
            // extras.
            Robolectric.buildActivity(((Class<? extends Activity>) row[2]), intent).setup();
        }
    }

    @Test
    public void signInWithTheRightPasswordStoresItAndRefreshesToTheMemberCard() throws Exception {
        MainActivity activity = startLoaded();
        // Sign up is only checked for its target and request code; its page is not opened.
        Screens.tapRow(activity.findViewById(R.id.card_account), "Sign up");
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(7, signUp.requestCode);

        Screens.tapRow(activity.findViewById(R.id.card_account), "Sign in");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // The sign-in page is built from the intent the screen started, so it gets ARG_MODULE_ID
        // through getIntent.
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, started.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
        ((EditText) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The sign-in runs on the BackgroundTask thread, so the toast appears only after its
        // result is posted back.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        // A failed sign-in keeps the page open for another try.
        assertFalse(signIn.isFinishing());

        ((EditText) signIn.findViewById(R.id.password)).setText("alice-secret");
        signIn.findViewById(R.id.sign_in_button).performClick();
        Screens.waitFor(signIn::isFinishing);
        // Success both finishes with RESULT_OK and stores the pair for module 1.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("alice", app.credentialStore.getUserName(module));
        assertEquals("alice-secret", app.credentialStore.getPassword(module));

        // Delivers the result to MainActivity as the system would after the page finishes;
        // RESULT_OK makes it refresh.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        Screens.waitFor(() -> cardTexts(activity, R.id.card_account).contains("alice"));
    }

    @Test
    public void signOutForgetsTheUserAndEndsTheServerSession() throws Exception {
        storeCredentials("alice", "alice-secret");
        MainActivity activity = startLoaded();
        Screens.tapRow(activity.findViewById(R.id.card_account), "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so any work the negative button posted has run before checking
        // that nothing was signed out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(module.isSignedIn());
        assertEquals("alice", app.credentialStore.getUserName(module));

        Screens.tapRow(activity.findViewById(R.id.card_account), "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button signs out; the card falls back to Sign in once the background work
        // ends.
        Screens.waitFor(() -> cardTexts(activity, R.id.card_account).contains("Sign in"));
        assertNull(module.user);
        assertNull(app.credentialStore.getUserName(module));
        assertNull(app.credentialStore.getPassword(module));
        // A fresh statistics request counts one guest online, showing the server no longer holds
        // the session as a member.
        assertEquals(Integer.valueOf(1), app.sessionManager.getStatistics(1).data.guestOnline);
    }
}
