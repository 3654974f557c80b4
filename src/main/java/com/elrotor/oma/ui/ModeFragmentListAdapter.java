/*
 * Turns each ModeFragmentCellModel into a main_list_row view showing its icon, title and
 * description. When Constant.s_isDev is true, the row's parts get solid background colours so
 * their layout bounds can be seen.
 */
package com.elrotor.oma.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.oma.R;
import com.elrotor.oma.utils.Constant;

/**
 * Adapter for the first fragment
 */
public class ModeFragmentListAdapter extends ArrayAdapter<ModeFragmentCellModel> {
    private final Context context;
    private final ModeFragmentCellModel[] models;


    public ModeFragmentListAdapter(Context context, ModeFragmentCellModel[] models) {
        // The layout id of -1 is never used, because getView is overridden and does its own
        // inflation.
        super(context, -1, models);
        this.context = context;
        // The same array goes to the superclass, so the row count it reports matches the indexes
        // used in getView.
        this.models = models;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and convertView is never reused.
        View rowView = inflater.inflate(R.layout.main_list_row, parent, false);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.main_list_pic);
        imageView.setImageResource(models[position].icon);
        TextView titleTxt = (TextView) rowView.findViewById(R.id.main_list_text_title);
        titleTxt.setText(models[position].title);
        TextView desTxt = (TextView) rowView.findViewById(R.id.main_list_text_des);
        desTxt.setText(models[position].description);
        // Debug colouring: blue title, cyan description, red text container, green middle line and
        // black disclosure container.
        if (Constant.s_isDev) {
            titleTxt.setBackgroundColor(Color.BLUE);
            desTxt.setBackgroundColor(Color.CYAN);
            RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.main_list_text_containter);
            layout.setBackgroundColor(Color.RED);
            LinearLayout middleLine = (LinearLayout) rowView.findViewById(R.id.main_list_middle_line);
            middleLine.setBackgroundColor(Color.GREEN);

            RelativeLayout discloseContainer = (RelativeLayout) rowView.findViewById(R.id.main_list_disclouse_container);
            discloseContainer.setBackgroundColor(Color.BLACK);
        }

        return rowView;
    }
}
