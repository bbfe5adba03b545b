package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's people page; its screen is not part of this app yet.
 */
public class ForumPeopleActivity extends Activity {
}
