/*
 * SessionManager.getStatistics fills it and keeps the last one on the module.
 */
package com.wellaren.model.forum;

/**
 * A forum's figures; a figure the server does not give is null.
 */
public final class ForumStatistics {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
