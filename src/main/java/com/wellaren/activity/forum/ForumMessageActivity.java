package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's message page; its screen is not part of this app yet.
 */
public class ForumMessageActivity extends Activity {
}
