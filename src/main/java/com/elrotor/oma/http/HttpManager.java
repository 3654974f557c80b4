/*
 * Holds one shared async HTTP client for the whole app. It is created eagerly with 5-second
 * timeouts and no retries, and it gets the stored login token as a header whenever a caller
 * fetches it while logged in.
 */
package com.elrotor.oma.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.elrotor.oma.user.UserUtils;

public class HttpManager
{
    private static final String s_tokenHeaderName = "";
    private AsyncHttpClient mHttpClient;

    private static HttpManager s_ourInstance = new HttpManager();
    public static HttpManager getInstance() {
        return s_ourInstance;
    }
    private HttpManager()
    {
        mHttpClient = new AsyncHttpClient();
        mHttpClient.setConnectTimeout(5000);   // 连接超时5秒
        // Zero retries, so a failed request goes straight to onFailure.
        mHttpClient.setMaxRetriesAndTimeout(0, 5000);
    }

    public AsyncHttpClient getHttpClient(final Context context)
    {
        // Headers stay on the shared client, so once added, the token goes out with every later
        // request made through it.
        if (UserUtils.isLogined(context))
        {
            mHttpClient.addHeader("Token", UserUtils.getAccessToken(context));
        }
        return mHttpClient;
    }

    public void setToken(String token)
    {
        if(token != null)
            mHttpClient.addHeader(s_tokenHeaderName, token);
    }

    public void resetToken()
    {
        mHttpClient.removeHeader(s_tokenHeaderName);
    }
}
