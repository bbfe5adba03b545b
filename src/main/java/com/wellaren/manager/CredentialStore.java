/*
 * Keys join a prefix and the module id, so module 1 uses userName_1 and password_1 in the private
 * forum_credentials file.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumModuleData;

/**
 * Keeps each forum module's user name and password in SharedPreferences, by module id.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        this.preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumModuleData module) {
        // Returns null when nothing is stored for this module.
        return preferences.getString("userName_" + module.id, null);
    }

    public void setUserName(ForumModuleData module, String userName) {
        // apply updates the in-memory value at once and writes to disk later; storing null removes
        // the key, so a later get returns null.
        preferences.edit().putString("userName_" + module.id, userName).apply();
    }

    public String getPassword(ForumModuleData module) {
        return preferences.getString("password_" + module.id, null);
    }

    public void setPassword(ForumModuleData module, String password) {
        preferences.edit().putString("password_" + module.id, password).apply();
    }
}
