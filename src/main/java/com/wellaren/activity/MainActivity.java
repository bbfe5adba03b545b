/*
 * Opens the app on the forum account screen. onCreate colours the action bar from the shared theme
 * and, on a first start, calls refresh, which puts a new account fragment for the module id from
 * resources into the content area. Pages that return RESULT_OK run refresh again, so the screen
 * reloads with the new session.
 */
package com.wellaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.mobile.legends.gg.build.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumAccountFragment;

/**
 * The start: hosts the account screen of the forum module named in the settings.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        // parseColor throws IllegalArgumentException when the theme string is not a colour.
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
        // On recreation the fragment manager restores the existing account screen, so no new load
        // is started.
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /** Replaces the account screen with a new one, which loads again. */
    public void refresh() {
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(arguments);
        // replace drops whatever fragment held the content area, so the new one loads from
        // scratch.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sign in (3) and sign up (7) report here
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }
}
