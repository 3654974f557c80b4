/*
 * Turns a list of achievements into list rows, each showing the localized title and an indicator
 * image that is visible only when the achievement is active.
 */
package com.elrotor.oma.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.db.Achievement;

import java.util.List;

public class AchievementAdapter extends ArrayAdapter<Achievement> {
    public AchievementAdapter(Context context, List<Achievement> achievementList) {
        // The -1 layout id is never used, because getView inflates its own row layout.
        super(context, -1, achievementList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.achievement_cell, parent, false);
        TextView achievementTitle = (TextView) rowView.findViewById(R.id.achievementTitle);
        ImageView isActivedImageView = (ImageView) rowView.findViewById(R.id.isAcitived);

        Achievement achievement = getItem(position);
        achievementTitle.setText(achievement.getLocalizeTitle(getContext()));
        if (achievement.isActive()) {
            isActivedImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the row layout stays the same
            // whether or not the achievement is active.
            isActivedImageView.setVisibility(View.INVISIBLE);
        }
        return rowView;
    }
}
