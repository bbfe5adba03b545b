/*
 * Performs the forum's HTTP calls and caches per-module state. Every public call goes through
 * request, which sends a GET or a form POST to the base URL plus a path and parses the JSON reply
 * with Gson into an ApiResult typed by the expected data class. Successful replies are written
 * into the ForumModuleData that getModule hands out, one shared object per id. setCredentials must
 * come before signIn.
 */
package com.wellaren.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaren.api.forum.ApiResult;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the forum server and keeps each module's data and the credentials to sign in with.
 * The server keeps the session by cookie.
 */
public final class SessionManager {
    public String userName;
    public String password;

    private final String serverUrl;
    private final Map<Long, ForumModuleData> modules = new HashMap<>();
    private final Gson gson = new Gson();

    public SessionManager(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Synchronized because background tasks and the main thread both call it; the first call for
     * an id creates the entry and later calls return that same object, so writes through it reach
     * every holder.
     */
    public synchronized ForumModuleData getModule(long moduleId) {
        ForumModuleData module = modules.get(moduleId);
        if (module == null) {
            module = new ForumModuleData(moduleId);
            modules.put(moduleId, module);
        }
        return module;
    }

    public void loadConfig(long moduleId) throws IOException {
        ApiResult<ForumModuleData.Config> result = request("config", null, ForumModuleData.Config.class);
        // On a failed reply the earlier config stays in place.
        if (result.success) {
            getModule(moduleId).config = result.data;
        }
    }

    public boolean hasCredentials() {
        return userName != null && password != null;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public ApiResult<ForumModuleData.User> signIn(long moduleId) throws IOException {
        if (!hasCredentials()) {
            // Without both values no request is made; the empty result has success false and a
            // null message.
            return new ApiResult<>();
        }
        // Both values are URL-encoded as UTF-8, so characters such as & or = in a password stay
        // inside its field.
        String form = "userName=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        ApiResult<ForumModuleData.User> result = request("signin", form, ForumModuleData.User.class);
        if (result.success) {
            getModule(moduleId).user = result.data;
        }
        return result;
    }

    public boolean signOut(long moduleId) {
        try {
            // The empty form is not null, so this is a POST with an empty body.
            return request("signout", "", Object.class).success;
        } catch (IOException ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    public ApiResult<ForumStatistics> getStatistics(long moduleId) throws IOException {
        ApiResult<ForumStatistics> result = request("statistics", null, ForumStatistics.class);
        if (result.success) {
            getModule(moduleId).statistics = result.data;
        }
        return result;
    }

    // GET when form is null, else POST of the form.
    private <T> ApiResult<T> request(String path, String form, Class<T> dataType) throws IOException {
        // The path is appended to serverUrl as is, so the base must already end where a path can
        // follow.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws IOException on an HTTP error status, so such replies reach the
            // caller as exceptions, not as an ApiResult.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // The runtime type ApiResult<dataType> lets Gson build data as the requested class
                // instead of a generic map.
                return gson.fromJson(reader, TypeToken.getParameterized(ApiResult.class, dataType).getType());
            }
        } finally {
            connection.disconnect();
        }
    }
}
