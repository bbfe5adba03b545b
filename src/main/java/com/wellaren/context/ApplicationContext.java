/*
 * Builds the shared managers once when the process starts; screens reach them by casting
 * getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;

import com.mobile.legends.gg.build.R;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.SessionManager;
import com.wellaren.manager.ThemeManager;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The application object: holds the managers that the screens share.
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public SessionManager sessionManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // The forum server keeps the session by cookie.
        CookieHandler.setDefault(new CookieManager());
        themeManager = new ThemeManager(this);
        // The server base URL comes from a string resource; each request appends its path to it
        // directly.
        sessionManager = new SessionManager(getString(R.string.forum_server_url));
        credentialStore = new CredentialStore(this);
    }
}
