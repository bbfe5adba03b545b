/*
 * Checks the forum statistics screen under Robolectric against a ForumServer started on port 8765
 * from a temporary properties file. Each test opens ForumStatisticsActivity, either from
 * MainActivity's Statistics row or from an intent with module id 1. It then waits until the
 * fragment's private statisticsTask, read by reflection, is FINISHED before it reads the
 * statistics card as a flat list of texts. Tests that start a server stop it in finally so that
 * the next test can bind the same port. The two tests without a server cover the failed load and a
 * card built by hand.
 */
package com.wellaren.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.legends.gg.build.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.StatisticsEntry;
import com.wellaren.task.BackgroundTask;

import forumserver.ForumServer;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    // 2 threads with 1,235 posts by two of three members
    private ForumServer startServer() throws Exception {
        Path data = folder.newFile("forum.properties").toPath();
        // Thread 1 lists alice 1,233 times and then bob, which makes 1,234 posts, and thread 2 has
        // one post by bob. That gives 1,235 posts by two distinct authors, while carol posts
        // nothing.
        Files.writeString(data, "members=1,2,3\nmember.1.name=alice\nmember.1.password=alice-secret\n"
                + "member.2.name=bob\nmember.2.password=b\nmember.3.name=carol\nmember.3.password=c\n"
                + "threads=1,2\nthread.1.posts=" + "alice,".repeat(1233) + "bob\nthread.2.posts=bob\n");
        // Every test that starts a server binds port 8765, so each one must stop it before the
        // next test starts.
        return new ForumServer(8765, data);
    }

    private static Activity openLoaded(Intent intent) throws InterruptedException {
        Activity page = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        // Waiting on the task's status instead of on the views also covers a failed load, where
        // the card may never be filled.
        Screens.waitFor(() -> statisticsTask(page).status == BackgroundTask.Status.FINISHED);
        return page;
    }

    private static Intent statisticsIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
    }

    private static BackgroundTask statisticsTask(Activity page) {
        try {
            // The task sits in a private field of the fragment placed in android.R.id.content, so
            // it is read by reflection. A renamed field shows up as an AssertionError.
            Field field = ForumStatisticsFragment.class.getDeclaredField("statisticsTask");
            field.setAccessible(true);
            return (BackgroundTask) field.get(page.getFragmentManager().findFragmentById(android.R.id.content));
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private static List<String> figures(Activity page) {
        return Screens.texts(page.findViewById(R.id.card_statistics_stats));
    }

    @Test
    public void showsTheServersFiguresAndFollowsASignInOnReload() throws Exception {
        ForumServer server = startServer();
        try {
            // Robolectric only records the intent that the Statistics row starts, so the next
            // activity is built by hand from that recorded intent.
            MainActivity main = AccountScreenTest.startLoaded();
            Screens.tapRow(main.findViewById(R.id.card_forum), "Statistics");
            Activity page = openLoaded(shadowOf(app).getNextStartedActivity());
            // The figures trace from the data: 2 threads, 1,235 posts, 3 members and 2 authors.
            // Online 1 and Guests online 1 are the app's single session, which is not signed in
            // yet.
            assertEquals(Arrays.asList("Statistics", "Threads", "2", "Posts", "1,235", "Members", "3", "Active members", "2",
                    "Online", "1", "Guests online", "1"), figures(page));
            assertEquals(View.GONE, page.findViewById(R.id.empty).getVisibility());

            app.sessionManager.setCredentials("alice", "alice-secret");
            app.sessionManager.signIn(1);
            // Signing in makes the app's session member 1 on the server. The reload triggered by
            // request code 111 with RESULT_OK should then show 0 guests while the online count
            // stays 1.
            page.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
            // Index 12 is the Guests online value and index 10 the Online value, in the order
            // asserted above.
            Screens.waitFor(() -> figures(page).get(12).equals("0"));
            assertEquals("1", figures(page).get(10));
        } finally {
            server.stop();
        }
    }

    @Test
    public void refreshReloadsOnlyWhenNoLoadRuns() throws Exception {
        ForumServer server = startServer();
        try {
            // Opened straight from the intent, so the first load runs as a guest and finishes
            // before the refreshes.
            Activity page = openLoaded(statisticsIntent());
            app.sessionManager.setCredentials("alice", "alice-secret");
            app.sessionManager.signIn(1);
            shadowOf(page).clickMenuItem(R.id.menu_refresh);
            BackgroundTask running = statisticsTask(page);
            // The first refresh starts a load with the signed-in session. The second comes before
            // the looper runs again, while that load is still running, so it must keep the same
            // task object rather than start another one.
            shadowOf(page).clickMenuItem(R.id.menu_refresh);
            assertSame(running, statisticsTask(page));
            Screens.waitFor(() -> figures(page).get(12).equals("0"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownTheEmptyViewShows() throws Exception {
        // No server listens here, so the load fails, the empty view shows and the statistics card
        // is hidden.
        Activity page = openLoaded(statisticsIntent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.card_statistics_stats).getVisibility());
    }

    @Test
    public void longValuesAreCutAndATapToastsTheWholeValue() throws Exception {
        Activity page = openLoaded(statisticsIntent());
        ForumStatisticsFragment fragment = (ForumStatisticsFragment) page.getFragmentManager().findFragmentById(android.R.id.content);
        StatisticsEntry entry = new StatisticsEntry();
        entry.label = "Posts";
        entry.value = "123,456,789,012,345,678";
        // StatisticsCard is an inner class, so it is created on the fragment instance. w() builds
        // its header and items from statisticsEntries, and setCard then inflates them into rows.
        ForumStatisticsFragment.StatisticsCard card = fragment.new StatisticsCard(app);
        card.statisticsEntries = Collections.singletonList(entry);
        card.w();
        CardViewNative view = page.findViewById(R.id.card_statistics_stats);
        view.setCard(card);
        // The 23-character value is cut to its first 19 characters plus an ellipsis, and tapping
        // the row toasts the full value.
        assertEquals("123,456,789,012,345...", ((TextView) view.findViewById(R.id.row_value)).getText().toString());
        Screens.tapRow(view, "Posts");
        assertEquals("123,456,789,012,345,678", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void darkThemeGivesTheDarkLayouts() throws Exception {
        // The theme must be dark before the activity is built so that the dark layouts are
        // inflated.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        ForumServer server = startServer();
        try {
            Activity page = openLoaded(statisticsIntent());
            int darkBg = app.getResources().getColor(R.color.theme_dark_bg);
            // Both the fragment's root view, the first child of the content frame, and a
            // statistics row's parent must carry the dark background as a ColorDrawable. Any other
            // drawable type fails here with ClassCastException.
            assertEquals(darkBg, ((ColorDrawable) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
            assertEquals(darkBg, ((ColorDrawable) ((View) page.findViewById(R.id.row_label).getParent()).getBackground()).getColor());
        } finally {
            server.stop();
        }
    }
}
