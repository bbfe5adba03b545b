/*
 * Holds one forum module's state as the SessionManager fills it: config and statistics from the
 * server, and the user set by signIn. The helpers turn the string flags into booleans, and each is
 * false while no config has been loaded.
 */
package com.wellaren.data.forum;

import com.wellaren.model.forum.ForumStatistics;

/**
 * One forum module: its config, the signed-in user and the last statistics loaded.
 */
public final class ForumModuleData {
    public final long id;
    public Config config;
    public User user;
    public ForumStatistics statistics;

    public ForumModuleData(long id) {
        this.id = id;
    }

    public boolean isSignedIn() {
        // Signed-in state is nothing more than a non-null user, so clearing user signs the module
        // out locally.
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        // Only the exact string "1" counts, so a null flag or any other value such as "0" or
        // "true" means off.
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }

    public boolean isPeopleHidden() {
        return config != null && "1".equals(config.peopleHidden);
    }

    /** The forum's flags, each "1" when on. */
    public static final class Config {
        public String signUpEnabled;
        public String guestPeopleVisible;
        public String guestSearchEnabled;
        public String messageEnabled;
        public String conversationEnabled;
        public String peopleHidden;
    }

    public static final class User {
        public long userId;
        public String userName;
        public String avatarUrl;
    }
}
