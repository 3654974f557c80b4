package com.elrotor.oma.ui;

/**
 * Told by FeedbackFragment once the server has taken the message.
 */
public interface IFeedbackFragmentCallback {
    void onFeedbackSubmittedSuccessful();
}
