/*
 * Lets the user change the account password. The button's click runs local checks on three fields
 * and, only if they pass, posts the current and new passwords to the update-password endpoint. On
 * success it shows a hint and closes the screen; a 400 response shows a failure hint, and any
 * other failure goes to the shared response handler. init must run after setContentView so the
 * views it looks up exist.
 */
package com.elrotor.oma.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.elrotor.oma.R;
import com.elrotor.oma.http.CustomAsyncHttpResponseHandler;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.http.HttpManager;

import cz.msebera.android.httpclient.Header;

import src.com.blerunning.activity.BaseBleActivity;

public class ChangePasswordActivity extends BaseBleActivity implements View.OnClickListener {


    Button buttonChangePassword;
    EditText editTextOldPassword;
    EditText editTextPassword;
    EditText editTextConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        // init finds views in the layout set on the line above, so this order is required.
        init();
    }

    private void init() {
        buttonChangePassword = (Button) findViewById(R.id.button_changePassword);
        buttonChangePassword.setOnClickListener(this);
        editTextOldPassword = (EditText) findViewById(R.id.edit_text_old_password);
        editTextPassword = (EditText) findViewById(R.id.edit_text_password);
        editTextConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_changePassword) {
            // The check shows its own toast when it fails, so nothing else is done here.
            if (checkInputIsOkay()) {
                RequestParams params = new RequestParams();
                // Only the old and new passwords are sent; the confirmation field is checked
                // locally and never posted.
                params.put("curPassword", editTextOldPassword.getText().toString());
                params.put("newPassword", editTextPassword.getText().toString());
                HttpManager.getInstance().getHttpClient(this).post(HttpApi.getApi(HttpApi.UPDATE_PWD)
                        , params
                        , new CustomAsyncHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ChangePasswordActivity.this.showHint(ChangePasswordActivity.this.getString(R.string.user_update_successfully));
                        ChangePasswordActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A 400 status is reported as a failed password change; other codes fall
                        // back to the base handler's behaviour.
                        if (statusCode == 400) {
                            ChangePasswordActivity.this.showHint(ChangePasswordActivity.this.getString(R.string.user_change_password_failed));
                        } else {
                            super.onFailure(statusCode, headers, responseBody, error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the old password is non-empty, the new one has at least 7 characters
     * and the confirmation equals it exactly; each failing case shows one toast. Example: old
     * "abc", new "secret1", confirm "secret1" passes, while new "secret" (6 characters) fails with
     * the input error.
     */
    private boolean checkInputIsOkay() {
        boolean result = false;
        String oldPassword = editTextOldPassword.getText().toString();
        String password = editTextPassword.getText().toString();
        String confirmPassword = editTextConfirmPassword.getText().toString();
        // An empty old password and a too-short new one share this check and the same toast.
        if (TextUtils.isEmpty(oldPassword) || password.length() < 7) {
            Toast.makeText(getApplicationContext(), R.string.input_password_error, Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(password) || password.length() < 7) {
                Toast.makeText(getApplicationContext(), R.string.input_password_error, Toast.LENGTH_SHORT).show();
            } else {
                // equals makes the match exact and case-sensitive.
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(getApplicationContext(), R.string.input_confirm_password_error, Toast.LENGTH_SHORT).show();
                } else {
                    result = true;
                }
            }
        }

        return result;
    }
}
