/*
 * Gson fills it from the reply's JSON; fields the reply lacks stay false or null.
 */
package com.wellaren.api.forum;

/**
 * A forum server reply.
 */
public final class ApiResult<T> {
    public boolean success;
    public T data;
    public String message;
}
