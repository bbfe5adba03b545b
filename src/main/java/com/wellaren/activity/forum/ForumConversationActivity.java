package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's conversation page; its screen is not part of this app yet.
 */
public class ForumConversationActivity extends Activity {
}
