/*
 * Signs a user in to one forum module from two text fields. A click starts a SignInTask:
 * onPreExecute copies the fields, doInBackground hands them to the shared SessionManager and calls
 * signIn, and onPostExecute on the main thread either stores the pair in the CredentialStore and
 * finishes with RESULT_OK, or shows the server's message and keeps the page open.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.legends.gg.build.R;
import com.wellaren.api.forum.ApiResult;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the module given as ARG_MODULE_ID; on success the credentials are stored and the
 * result is RESULT_OK.
 */
public class ForumSignInActivity extends Activity {
    private ApplicationContext appContext;
    private long moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        appContext = (ApplicationContext) getApplicationContext();
        // Falls back to 0 when the extra is missing; the id is used both for the request and as
        // the credential key.
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SignInTask().execute(new Void[] {});
            }
        });
    }

    private final class SignInTask extends BackgroundTask {
        private String userName;
        private String password;

        @Override
        protected final void onPreExecute() {
            // execute calls this on its own thread before queuing the work, so the fields are read
            // on the main thread and the background step only sees the copied strings.
            userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
            password = ((EditText) findViewById(R.id.password)).getText().toString();
        }

        @Override
        protected final Object doInBackground() {
            try {
                // signIn takes the credentials from the SessionManager rather than as arguments,
                // so they must be set first.
                appContext.sessionManager.setCredentials(userName, password);
                return appContext.sessionManager.signIn(moduleId);
            } catch (Exception ex) {
                // Any failure, such as an IOException from the request, is logged and becomes
                // null.
                ErrorLogger.log(ex);
                return null;
            }
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object response) {
            ApiResult<?> result = (ApiResult<?>) response;
            // A null result, or a failure without a message, leaves the page open with nothing
            // shown.
            if (result != null && result.success) {
                ForumModuleData module = appContext.sessionManager.getModule(moduleId);
                appContext.credentialStore.setUserName(module, userName);
                appContext.credentialStore.setPassword(module, password);
                setResult(RESULT_OK);
                finish();
            } else if (result != null && result.message != null) {
                Toast.makeText(ForumSignInActivity.this, result.message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
