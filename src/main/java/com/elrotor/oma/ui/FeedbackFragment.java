/*
 * Collects feedback text and posts it to the customer-service endpoint. The field's LengthFilter
 * caps the input; submit() trims it, rejects an empty message with a hint, and sends the text as
 * the form parameter "content". On success it shows a hint and then calls the host's
 * onFeedbackSubmittedSuccessful, so the host must be both a BaseBleActivity and an
 * IFeedbackFragmentCallback.
 */
package com.elrotor.oma.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elrotor.oma.R;
import com.elrotor.oma.http.CustomAsyncHttpResponseHandler;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.http.HttpManager;
import com.elrotor.oma.utils.Constant;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import src.com.blerunning.activity.BaseBleActivity;

/**
 * A message of up to Constant.s_maxFeedbackLength characters for the vendor. An empty one is not
 * sent; once the server takes it the activity is told.
 */
public class FeedbackFragment extends Fragment {

    private EditText mFeedbackEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback_fragment, container, false);
        mFeedbackEditText = (EditText) rootView.findViewById(R.id.feedbackEditText);
        // The cap applies to typed and pasted text alike and counts characters before trimming.
        mFeedbackEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constant.s_maxFeedbackLength)});
        rootView.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return rootView;
    }

    private void submit() {
        final BaseBleActivity activity = (BaseBleActivity) getActivity();
        // Trimming makes a message of only spaces count as empty.
        String content = mFeedbackEditText.getText().toString().trim();
        if (content.isEmpty()) {
            activity.showHint(getString(R.string.feedback_empty));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("content", content);
        // Sent as form parameters, not JSON; failures are left to CustomAsyncHttpResponseHandler,
        // since onFailure is not overridden here.
        HttpManager.getInstance().getHttpClient(activity).post(HttpApi.getApi(HttpApi.USERS_CUSTOMER_SERVICE), params,
                new CustomAsyncHttpResponseHandler(activity) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // The hint is shown before the callback, which may close this fragment.
                        activity.showHint(activity.getString(R.string.feedback_successfully));
                        ((IFeedbackFragmentCallback) activity).onFeedbackSubmittedSuccessful();
                    }
                });
    }
}
