/*
 * Logs in by posting email and password as form parameters to the login endpoint. Input is checked
 * locally first. A success reply must carry "token", which is stored together with the account
 * email before the profile is updated from the same JSON and the screen closes. A 400 reply is
 * shown as a failed login; other failures are passed to the handler's default.
 */
package com.elrotor.oma.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrotor.oma.R;
import com.elrotor.oma.http.CustomAsyncHttpResponseHandler;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.http.HttpManager;
import com.elrotor.oma.user.UserUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import src.com.blerunning.activity.BaseBleActivity;

/**
 * Logs in with email and password. The server's answer gives the token and the profile; the screen
 * closes once they are stored.
 */
public class LoginActivity extends BaseBleActivity {

    private EditText mEmailEditText;
    private EditText mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mEmailEditText = (EditText) findViewById(R.id.edit_text_email);
        mPasswordEditText = (EditText) findViewById(R.id.edit_text_password);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The email is trimmed, but the password is taken as typed, so spaces count toward its
        // length.
        final String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        // Passwords are checked as ChangePasswordActivity checks them.
        if (TextUtils.isEmpty(email) || password.length() < 7) {
            Toast.makeText(getApplicationContext(), R.string.input_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);
        HttpManager.getInstance().getHttpClient(this).post(HttpApi.getApi(HttpApi.LOGIN), params,
                new CustomAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            // A missing "token" or a body that is not JSON throws, shows the
                            // server-error hint and leaves the screen open with nothing stored.
                            JSONObject jsonObject = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
                            UserUtils.setAccessToken(getApplicationContext(), jsonObject.getString("token"));
                            UserUtils.setUserAccount(getApplicationContext(), email);
                            updateUserProfile(jsonObject);
                            // The screen closes only after the token, account and profile are all
                            // stored.
                            finish();
                        } catch (Exception e) {
                            showHint(getString(R.string.error_server_error));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // 400 means the server rejected the credentials; every other status goes
                        // to the default failure handling.
                        if (statusCode == 400) {
                            showHint(getString(R.string.login_failed));
                        } else {
                            super.onFailure(statusCode, headers, responseBody, error);
                        }
                    }
                });
    }
}
