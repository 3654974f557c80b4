/*
 * Holds the title, description and drawable id for one mode row. getDefaultList builds the fixed
 * four rows from string resources in the order quick, planning, HRC, predefined, which is the
 * order ModeChooseFragment's positions 0 to 3 depend on.
 */
package com.elrotor.oma.ui;

import android.content.Context;

import com.elrotor.oma.R;

/**
 *  The model to build the cell in the first fragment.
 */
public class ModeFragmentCellModel {
    public String title,description;
    public int icon;

    public ModeFragmentCellModel(String _title,String _des,int _icon){
        title = _title;
        description = _des;
        icon = _icon;
    }

    /**
     * Each call builds a new array with strings read from the given context, so the text follows
     * the context's current locale.
     */
    public static ModeFragmentCellModel[] getDefaultList(Context context){
        ModeFragmentCellModel models[] = {
                new ModeFragmentCellModel(context.getString(R.string.main_list_quick_title),
                        context.getString(R.string.main_list_quick_des),R.drawable.main_list__quick),
                new ModeFragmentCellModel(context.getString(R.string.main_list_planning_title),
                        context.getString(R.string.main_list_planning_des),R.drawable.main_list_planning),
                new ModeFragmentCellModel(context.getString(R.string.main_list_hrc_title),
                        context.getString(R.string.main_list_hrc_des),R.drawable.main_list_hrc),
                new ModeFragmentCellModel(context.getString(R.string.main_list_predefined_title),
                        context.getString(R.string.main_list_predefined_des),R.drawable.main_list_predefined)};

        return models;
    }
}
