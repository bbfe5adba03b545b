/*
 * Hosts the statistics fragment, colouring the action bar from the shared theme first.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumStatisticsFragment;

/**
 * Hosts the statistics screen of the module given as ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
        // Only on first creation; on recreation the fragment manager restores the fragment, and
        // add would otherwise stack a second one.
        if (savedInstanceState == null) {
            ForumStatisticsFragment fragment = new ForumStatisticsFragment();
            // The whole extras bundle becomes the fragment's arguments, so ARG_MODULE_ID and any
            // other extra pass through unchanged.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
