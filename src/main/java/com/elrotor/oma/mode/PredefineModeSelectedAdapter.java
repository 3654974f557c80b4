/*
 * List adapter that draws each string as a radio-button row and remembers one selected position,
 * so the activities can show a single-choice list and read the choice back.
 */
package com.elrotor.oma.mode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrotor.oma.R;

public class PredefineModeSelectedAdapter extends ArrayAdapter<String>
{
    private int mSelectedPosition = 0;

    public PredefineModeSelectedAdapter(Context context, String[] values)
    {
        // The resource id -1 is never used to inflate rows, because getView below inflates its own
        // layout.
        super(context, -1, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so each row is rebuilt
        // from scratch.
        View rowView = inflater.inflate(R.layout.radio_selected, parent, false);
        RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.radioButton);
        TextView textView = (TextView) rowView.findViewById(R.id.radioText);
        if(textView != null)
            textView.setText(getItem(position));
        // The checked state is recomputed from mSelectedPosition on each draw, so calling
        // notifyDataSetChanged after setSelectedPosition moves the check mark.
        if(radioButton != null)
        {
            if (position == mSelectedPosition)
                radioButton.setChecked(true);
            else
                radioButton.setChecked(false);
            // Not clickable, so taps go to the list's item-click listener, which updates the
            // selection.
            radioButton.setClickable(false);
        }

        return rowView;
    }

    /**
     * There is no bounds check; callers pass list positions.
     */
    public void setSelectedPosition(int index)
    {
        mSelectedPosition = index;
    }

    public int getSelectedPosition()
    {
        return mSelectedPosition;
    }
}
