package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's profile page; its screen is not part of this app yet.
 */
public class ForumProfileActivity extends Activity {
}
