/*
 * Wraps an async HTTP request so the calling Activity shows a blocking progress dialog from start
 * to finish and, on failure, a hint dialog for timeouts, connection errors or a 401 response. The
 * Activity is held only weakly, so each callback first checks that it is still there and skips the
 * UI work otherwise. onSuccess is empty, so callers override it to use the response.
 */
package com.elrotor.oma.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elrotor.oma.R;
import com.elrotor.oma.user.UserUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.net.UnknownHostException;

public class CustomAsyncHttpResponseHandler extends AsyncHttpResponseHandler
{
    /**
     * Weak so that a pending request does not keep a finished Activity from being collected.
     */
    private WeakReference<Activity>   mActivityWeakReference;
    private ProgressDialog mProgressDialog;
    public CustomAsyncHttpResponseHandler(Activity context)
    {
        mActivityWeakReference = new WeakReference<Activity>(context);
    }


    @Override
    public void onStart()
    {
        super.onStart();

        Activity context = mActivityWeakReference.get();
        if(context != null)
        {
            // Not cancelable, so the user cannot dismiss it; only onFinish closes it.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getResources().getString(R.string.dialog_http_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    @Override
    public void onFinish()
    {
        // Still null if the Activity was already gone when onStart ran.
        if(mProgressDialog != null)
            mProgressDialog.dismiss();

        super.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
    {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
    {
        Activity context = mActivityWeakReference.get();
        if(context == null || throwable == null)
            return;



        String strError = null;
        // Unwraps one level because the library may wrap the socket exception; for example, a
        // wrapped UnknownHostException still maps to the connect-failed message.
        Throwable reason = throwable.getCause() != null ? throwable.getCause() : throwable;
        if(reason instanceof ConnectTimeoutException)
        {
            strError = context.getResources().getString(R.string.error_http_timeout);
        }
        else if (reason instanceof SocketException || reason instanceof UnknownHostException)
        {
            strError = context.getResources().getString(R.string.error_http_connect_failed);
        }

        // Checked after the exception mapping, so a 401 replaces any earlier message and also
        // clears the stored user data.
        if(statusCode == 401)
        {
            strError = context.getResources().getString(R.string.error_http_connection_token_invalid);
            UserUtils.clearUserData(context);
        }

        // Other failures, such as a 500 with no matching exception, show no dialog.
        if(strError != null)
        {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_hint_title)
                    .setMessage(strError)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Empty: the button only closes the dialog.
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }})
                    .show();
        }
    }
}
