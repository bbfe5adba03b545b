package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's signup page; its screen is not part of this app yet.
 */
public class ForumSignUpActivity extends Activity {
}
