package com.elrotor.oma.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.elrotor.oma.utils.AchievementManager;

/**
 * Every achievement with its title; the earned ones carry their mark.
 */
public class AchievementFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new AchievementAdapter(getActivity(), AchievementManager.getInstance().getAchievements()));
    }
}
