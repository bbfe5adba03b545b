package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's search page; its screen is not part of this app yet.
 */
public class ForumSearchActivity extends Activity {
}
