package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's settings page; its screen is not part of this app yet.
 */
public class ForumSettingsActivity extends Activity {
}
