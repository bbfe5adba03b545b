/*
 * Shows the account screen of one forum module as two cards: one with account actions (sign in,
 * sign up, messages, conversations, profile, sign out) and one with browse entries (people,
 * statistics). Once the activity exists, the fragment reads the module id from its arguments and
 * fetches the module's data from the session manager. It hides both cards and runs an
 * AccountRefreshTask, which loads config and signs in off the main thread. Its onPostExecute
 * builds fresh cards from the shared account object and shows them. Search submissions and row
 * taps start other forum activities, each given the module id under "ARG_MODULE_ID".
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.legends.gg.build.R;

import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the search view's close and query listeners itself, so the options menu can register
 * this fragment directly on the SearchView.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Set in onCreate and read by nearly every later method for the theme, session manager and
     * credential store, so nothing may use it before onCreate has run.
     */
    protected ApplicationContext appContext;
    /**
     * Null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it, which can only be
     * reached after the menu and its search view exist.
     */
    protected MenuItem searchItem = null;
    /**
     * Read from the arguments in onActivityCreated and passed to every session call and every
     * activity this fragment starts.
     */
    protected long moduleId;
    /**
     * Holds the most recent refresh task; the refresh menu item checks its status so two loads do
     * not run at once, while onActivityResult replaces it without checking.
     */
    private AccountRefreshTask loadTask;

    /**
     * Module data shared by the menu, both tasks and both cards; cards read it when they are
     * built, so they reflect whatever state the last task left.
     */
    private ForumModuleData account;

    /**
     * Both card views are looked up in onActivityCreated and stay hidden until the first load
     * completes.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    private SearchView searchView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);

        // The cast requires the application object to be an ApplicationContext, otherwise a
        // ClassCastException is thrown here.
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only an exact, case-sensitive "DARK" picks the dark layout; any other value falls to the
        // light one. The same test chooses row layouts and header title colors below.
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);
        }
        else {
            return inflater.inflate(R.layout.forum_account_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the key is absent, and the arguments bundle must be set or
        // this line throws.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        // Everything after this, including the menu and both cards, dereferences account without a
        // null check, so the module id must resolve to existing module data.
        this.account = this.appContext.sessionManager.getModule(moduleId);

        // Found through the activity rather than getView(), so these ids must be unique in the
        // whole activity's view hierarchy.
        accountCard = (CardViewNative) this.getActivity().findViewById(R.id.card_account);
        // Hidden so no empty card is shown before the first AccountRefreshTask reaches
        // onPostExecute.
        accountCard.setVisibility(View.GONE);

        forumCard = (CardViewNative) this.getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // First load; later loads come from the refresh menu item or from onActivityResult.
        loadTask = new AccountRefreshTask();
        loadTask.execute(new Void[] {});
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        // Any failure in here, such as a missing menu item or a bad color string, is logged and
        // the menu is left as inflated.
        try {
            final MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is offered only when guests may search or the user is signed in, and only
            // when hosted by MainActivity. For example, a guest on a module with guest search
            // disabled sees no search item.
            if ((account.isGuestSearchEnabled() || account.isSignedIn()) && this.getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);
                // The action view must be a support SearchView; a failed cast here is caught by
                // the outer try, not the inner one.
                searchView = (SearchView) searchItem.getActionView();
                // Inner try so a failure while configuring the search view still lets the icons
                // below be tinted.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(this.getString(R.string.search_hint));
                    // The searchable configuration comes from the host activity's component, and
                    // is applied only when the system service is available.
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // Icon color follows the action bar's contrast color: a background whose contrast
                // color is white gets white icons, any other gets black ones. parseColor throws on
                // an unparsable theme string, which the outer catch logs.
                int actionBarBgColor = Color.parseColor(appContext.themeManager.theme.ActionBarBgColor);
                if (ColorUtils.getContrastColor(actionBarBgColor) == Color.WHITE) {
                    menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }

            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; every item, including refresh, is still passed on
        // to super.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // only start a new load when none is running
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    // A new task object is created for each load instead of re-executing the
                    // finished one.
                    loadTask = new AccountRefreshTask();
                    loadTask.execute(new Void[] {});
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload; the result code and data are not examined, so a
        // cancelled result reloads as well.
        if (requestCode == 111) {
            loadTask = new AccountRefreshTask();
            loadTask.execute(new Void[] {});
        }
    }

    @Override
    public final boolean onClose() {
        // Returning false leaves closing to the search view's default behavior.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The search itself runs in ForumSearchActivity, which receives the module id and the raw
        // query text.
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        getActivity().startActivity(intent);
        // Collapses the search field back to its icon once the search screen has been started.
        searchItem.collapseActionView();
        // Returning true marks the submit as handled by this listener.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the view's default handling; nothing is searched
        // until submit.
        return false;
    }

    /**
     * Loads config and signs in on a background thread, then rebuilds both cards on the main
     * thread. onPreExecute shows the progress bar and onPostExecute fades it out.
     */
    private final class AccountRefreshTask extends BackgroundTask {

        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null if the view is already gone; the resulting exception is
                // logged instead of crashing.
                ProgressBar progressBar = (ProgressBar) ForumAccountFragment.this.getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The Boolean result is not read by onPostExecute, so the cards are rebuilt even after
            // a failed load and then show the items for the current signed-out or signed-in state.
            return loadSession();
        }

        private Boolean loadSession() {
            try {
                // Config is requested only while the account has none, so later refreshes skip
                // this step.
                if (account.config == null) {
                    appContext.sessionManager.loadConfig(moduleId);
                }

                // A sign-in is attempted only while the account has no user object.
                if (account.user == null) {
                    // sign in with the stored credentials
                    if (!appContext.sessionManager.hasCredentials()) {
                        // Credentials are copied from the credential store into the session
                        // manager only when it does not already hold some.
                        String username = appContext.credentialStore.getUserName(account);
                        String password = appContext.credentialStore.getPassword(account);
                        appContext.sessionManager.setCredentials(username, password);
                    }

                    // Any exception from the config load or sign-in is logged below and ends the
                    // load with false.
                    appContext.sessionManager.signIn(moduleId);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }
            return true;
        }

        @Override
        protected final void onCancelled() {

        }

        @Override
        protected final void onPostExecute(Object result) {
            // The task may finish after the fragment has been removed; without this check,
            // getString and view lookups would run on a detached fragment.
            if (ForumAccountFragment.this.isAdded()) {
                // A new card is built on every load so its items match the account state at this
                // moment, for example Sign in before login and Sign out after.
                ForumAccountCard card = new ForumAccountCard(appContext);
                card.w();
                // setCard is used only while the view has no card yet, that is, after the first
                // completed load; later loads take the other branch.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(card);
                } else {
                    accountCard.a(card);
                }
                accountCard.setVisibility(View.VISIBLE);

                ForumBrowseCard browseCard = new ForumBrowseCard(appContext);
                browseCard.w();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(browseCard);
                } else {
                    forumCard.a(browseCard);
                }
                forumCard.setVisibility(View.VISIBLE);

                try {
                    // The view may have been destroyed while the task ran; the fade is skipped in
                    // that case.
                    if (getView() != null) {
                        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The listener sets the bar to GONE when the fade ends; without it the bar
                        // would show again once the animation finishes.
                        anim.setAnimationListener(new ProgressAnimationListener(progressBar));
                        progressBar.startAnimation(anim);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }
    }

    /**
     * Hides the given progress bar when the fade-out animation ends; the start and repeat
     * callbacks do nothing.
     */
    final class ProgressAnimationListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressAnimationListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Signs out of the module on a background thread. It then clears the session manager's user
     * name and password fields, whatever signOut returned.
     */
    private final class SessionResetTask extends BackgroundTask {
        private boolean signedOut;

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground() {
            signedOut = appContext.sessionManager.signOut(moduleId);
            appContext.sessionManager.userName = null;
            appContext.sessionManager.password = null;
            return null;
        }

        @Override
        protected final void onCancelled() {

        }

        @Override
        protected final void onPostExecute(Object result) {
            try {
                ForumAccountFragment.this.isAdded();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Forum Browse Template
     */
    public final class ForumBrowseCard extends a_2 {
        /**
         * Rebuilt by c() each time the item list is requested.
         */
        private List<a_2.c_2> items;

        public ForumBrowseCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            // The header gets the fixed "forum" string as its title and no image URL.
            ForumBrowseHeaderCard mainHeader = new ForumBrowseHeaderCard(this.v);
            mainHeader.A = getString(R.string.forum);
            return mainHeader;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        protected final List<a_2.c_2> c() {
            items = new ArrayList<>();

            // People is decided in order. With no config or a hidden people list, it is never
            // shown. With guestPeopleVisible exactly "1", guests see it as well. Otherwise it is
            // shown only to signed-in users. Example: config present, not hidden,
            // guestPeopleVisible "0", not signed in gives no People row.
            boolean showPeople = false;
            if (account.config == null) {
                showPeople = false;
            } else if (account.isPeopleHidden()) {
                showPeople = false;
            } else if (account.config.guestPeopleVisible != null && account.config.guestPeopleVisible.equals("1")) {
                showPeople = true;
            } else if (account.isSignedIn()) {
                showPeople = true;
            }

            if (showPeople) {
                ForumBrowseItem forumBrowsePeople = new ForumBrowseItem(this);
                forumBrowsePeople.label = getString(R.string.people);
                forumBrowsePeople.type = "PEOPLE";
                forumBrowsePeople.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(forumBrowsePeople);
            }

            // Statistics is always added, so the card holds one or two rows.
            ForumBrowseItem forumBrowseStats = new ForumBrowseItem(this);
            forumBrowseStats.label = getString(R.string.statistics);
            forumBrowseStats.type = "STATISTICS";
            forumBrowseStats.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(forumBrowseStats);

            return items;
        }

        @Override
        public final View a(a_2.c_2 cardItem, View convertView) {
            // Binds one row: label, value and icon come from the item, and the icon is tinted with
            // a color at alpha 200 of 255.
            TextView tvLabel = (TextView) convertView.findViewById(R.id.row_label);
            TextView tvValue = (TextView) convertView.findViewById(R.id.row_value);
            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);

            // The cast holds because c() adds only ForumBrowseItem objects to this card.
            ForumBrowseItem item = (ForumBrowseItem) cardItem;
            tvLabel.setText(item.label);
            tvValue.setText(item.value);
            imgIcon.setImageResource(item.iconRes);
            imgIcon.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        @Override
        public final int d() {
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * One browse row; type is the key the click handler matches to choose which activity to
         * open.
         */
        public final class ForumBrowseItem extends a_2.a_3 {
            public String label;
            public String value;
            public int iconRes;
            public String type;

            public ForumBrowseItem(it.gmariotti.cardslib.library.a.b_2 card) {
                super(card);

                // The click handler is attached in the constructor, so every row built through
                // this class is clickable. A type matching neither string does nothing.
                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 cardItem) {
                        ForumBrowseItem item = (ForumBrowseItem) cardItem;
                        if (item.type.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.type.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Header for a card: shows an optional image from headerImageUrl and the title held in A,
         * colored for the theme.
         */
        public final class ForumBrowseHeaderCard extends i {
            public String headerImageUrl;

            public ForumBrowseHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (img != null) {
                        // An empty or null URL hides the icon; ForumBrowseCard sets no URL, so its
                        // header shows only the title.
                        if (TextUtils.isEmpty(headerImageUrl)) {
                            img.setVisibility(View.GONE);
                        } else {
                            // A URL that fails to parse or load is logged, and the image view is
                            // left as it was.
                            try {
                                img.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(headerImageUrl)).a())
                                        .a(false)
                                        .a(img.getController()).c());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }

                        }
                    }
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        // A is the title the owning card set when it created this header.
                        title.setText(A);

                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        }
                        else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Forum Account Template
     */
    public final class ForumAccountCard extends a_2 {
        private List<a_2.c_2> items;

        public ForumAccountCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            ForumAccountHeaderCard mainHeader = new ForumAccountHeaderCard(this.v);

            // The user name and avatar are used only when signed in with a non-empty user name.
            // Otherwise the header shows the generic account string with no URL, which makes the
            // header fall back to a default avatar.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
                mainHeader.A = account.user.userName;
                mainHeader.headerImageUrl = account.user.avatarUrl;
            } else {
                mainHeader.A = ForumAccountFragment.this.getString(R.string.account);
            }
            return mainHeader;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        protected final List<a_2.c_2> c() {
            items = new ArrayList<>();

            // Rows depend on sign-in state. A guest gets Sign in and maybe Sign up. A signed-in
            // user gets Messages and Conversations when the module enables them, then Profile and
            // Sign out. Example: signed in, messages on, conversations off gives Messages,
            // Profile, Sign out.
            if (!account.isSignedIn()) {
                ForumAccountItem accountSignIn = new ForumAccountItem(this);
                accountSignIn.label = getString(R.string.sign_in);
                accountSignIn.type = "SIGNIN";
                accountSignIn.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(accountSignIn);
            }

            if (!account.isSignedIn()) {
                // Sign up needs a loaded config whose signUpEnabled is exactly "1"; a missing
                // config or any other value hides it.
                boolean showSignUp = false;
                if (account.config == null) {
                    showSignUp = false;
                } else if (account.config.signUpEnabled != null && account.config.signUpEnabled.equals("1")) {
                    showSignUp = true;
                }

                if (showSignUp) {
                    ForumAccountItem accountSignUp = new ForumAccountItem(this);
                    accountSignUp.label = getString(R.string.sign_up);
                    accountSignUp.type = "SIGNUP";
                    accountSignUp.iconRes = R.drawable.ic_person_grey600_18dp;
                    items.add(accountSignUp);
                }
            }


            if (account.isSignedIn() && account.isMessageEnabled()) {
                ForumAccountItem messageBox = new ForumAccountItem(this);
                messageBox.label = getString(R.string.messages);
                messageBox.type = "MESSAGE";
                messageBox.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(messageBox);
            }

            if (account.isSignedIn() && account.isConversationEnabled()) {
                ForumAccountItem conversationBox = new ForumAccountItem(this);
                conversationBox.label = getString(R.string.conversations);
                conversationBox.type = "CONVERSATION";
                conversationBox.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(conversationBox);
            }

            if (account.isSignedIn()) {
                ForumAccountItem forumProfile = new ForumAccountItem(this);
                forumProfile.label = getString(R.string.profile);
                forumProfile.type = "PROFILE";
                forumProfile.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(forumProfile);
            }

            if (account.isSignedIn()) {
                ForumAccountItem accountSignOut = new ForumAccountItem(this);
                accountSignOut.label = getString(R.string.sign_out);
                accountSignOut.type = "SIGNOUT";
                accountSignOut.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(accountSignOut);
            }

            return items;
        }

        @Override
        public final View a(a_2.c_2 cardItem, View convertView) {
            // Same row binding as the browse card: text from the item, icon tinted with a color at
            // alpha 200 of 255.
            TextView tvLabel = (TextView) convertView.findViewById(R.id.row_label);
            TextView tvValue = (TextView) convertView.findViewById(R.id.row_value);
            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);

            // The cast holds because c() adds only ForumAccountItem objects to this card.
            ForumAccountItem item = (ForumAccountItem) cardItem;
            tvLabel.setText(item.label);
            tvValue.setText(item.value);
            imgIcon.setImageResource(item.iconRes);
            imgIcon.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        @Override
        public final int d() {
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * One account row; type selects the action taken in the click handler below.
         */
        public final class ForumAccountItem extends a_2.a_3 {
            public String label;
            public String value;
            public int iconRes;
            public String type;

            public ForumAccountItem(it.gmariotti.cardslib.library.a.b_2 card) {
                super(card);

                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 cardItem) {
                        // Types are compared as exact strings, and a type matching no branch is
                        // ignored.
                        ForumAccountItem item = (ForumAccountItem) cardItem;
                        if (item.type.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.type.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.type.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        } else if (item.type.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(intent);
                        }
                        else if (item.type.equals("PROFILE")) {
                            // The sign-in state is checked again at tap time, because it may have
                            // changed since the card was built; user name and id are passed to the
                            // profile screen.
                            if (account.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                getActivity().startActivity(intent);
                            }
                        } else if (item.type.equals("SIGNIN")) {
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Started from the host activity, so the result goes to the activity's
                            // onActivityResult rather than straight to this fragment's.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (item.type.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (item.type.equals("SIGNOUT")) {
                            // Sign out asks for confirmation first; choosing No just closes the
                            // dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // forget the user and the stored credentials
                                            account.user = null;
                                            appContext.credentialStore.setUserName(account, null);
                                            appContext.credentialStore.setPassword(account, null);

                                            // The server sign-out runs in the background while the
                                            // host is refreshed right away without waiting for it.
                                            // The cast on the next line requires the host to be
                                            // MainActivity.
                                            new SessionResetTask().execute(new Void[] {});

                                            ((MainActivity) getActivity()).refresh();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Header for the account card: shows the user's avatar when a URL is set, otherwise a
         * theme-specific default avatar, plus the title in A.
         */
        public final class ForumAccountHeaderCard extends i {
            public String headerImageUrl;

            public ForumAccountHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (img != null) {
                        try {
                            // An empty or null URL means no avatar, which covers guests and
                            // signed-in users with no user name; any error while setting the image
                            // is logged and the view is left as it was.
                            if (TextUtils.isEmpty(headerImageUrl)) {
                                // no avatar: show the default one for the theme
                                if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                                    img.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a())
                                            .a(false)
                                            .a(img.getController()).c());
                                }
                                else {
                                    img.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a())
                                            .a(false)
                                            .a(img.getController()).c());
                                }
                            } else {
                                img.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(headerImageUrl)).a())
                                        .a(false)
                                        .a(img.getController()).c());
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        // A is the user name or the generic account string, as chosen in
                        // ForumAccountCard.a().
                        title.setText(A);

                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        }
                        else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

    }


}
