/*
 * Syncs runs and achievements with the account in two requests that run in order. The sync button
 * calls upload(), which posts DataCenter's sync JSON and calls download() only from its success
 * handler. download() fetches from the same endpoint and hands the parsed reply to
 * DataCenter.syncData. When there is nothing to send, download() runs at once. onFailure is not
 * overridden in this class, so a failed upload stops the chain before any download.
 */
package com.elrotor.oma.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.http.CustomAsyncHttpResponseHandler;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.http.HttpManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import src.com.blerunning.activity.BaseBleActivity;

/**
 * Sends this phone's runs and earned achievements to the account, then merges the account's into
 * the phone's.
 */
public class DataSyncFragment extends Fragment {

    /**
     * Changed only after a merge has succeeded.
     */
    private TextView mSyncText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.data_sync_fragment, container, false);
        mSyncText = (TextView) rootView.findViewById(R.id.syncText);
        rootView.findViewById(R.id.syncButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        return rootView;
    }

    private void upload() {
        // Kept final so the response handler uses the same activity that started the request.
        final Activity activity = getActivity();
        JSONObject localData = DataCenter.getInstance().getSyncJsonObject(activity);
        // A null sync object means there is nothing to upload, so only the account's data is
        // fetched.
        if (localData == null) {
            download();
            return;
        }
        // The body is the JSON text itself, sent with the JSON content type.
        StringEntity entity = new StringEntity(localData.toString(), ContentType.APPLICATION_JSON);
        HttpManager.getInstance().getHttpClient(activity).post(activity, HttpApi.getApi(HttpApi.USER_RUNNING_DATA),
                entity, "application/json", new CustomAsyncHttpResponseHandler(activity) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // Downloading only after the upload succeeds means the account's copy
                        // already holds this phone's data when it is merged back.
                        download();
                    }
                });
    }

    private void download() {
        final Activity activity = getActivity();
        HttpManager.getInstance().getHttpClient(activity).get(HttpApi.getApi(HttpApi.USER_RUNNING_DATA), null,
                new CustomAsyncHttpResponseHandler(activity) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            // The reply is decoded as UTF-8. A parse or merge error shows the
                            // server-error hint and leaves mSyncText unchanged; the cast needs the
                            // host to be a BaseBleActivity.
                            JSONObject jsonObject = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
                            DataCenter.getInstance().syncData(activity, jsonObject);
                            mSyncText.setText(R.string.sync_successfully);
                        } catch (Exception e) {
                            ((BaseBleActivity) activity).showHint(activity.getString(R.string.error_server_error));
                        }
                    }
                });
    }
}
