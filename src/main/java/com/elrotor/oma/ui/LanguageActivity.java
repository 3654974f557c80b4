/*
 * Picks the app language from a list built in code, reusing PredefineModeSelectedAdapter to mark
 * the current entry. The stored language comes from UserUtils and is passed through Language to
 * get a row index. A pick stores the chosen index, then clears the task and starts MainActivity so
 * every screen is rebuilt in the new language.
 */
package com.elrotor.oma.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrotor.oma.MainActivity;
import com.elrotor.oma.R;
import com.elrotor.oma.mode.PredefineModeSelectedAdapter;
import com.elrotor.oma.user.UserUtils;
import com.elrotor.oma.utils.Language;

import src.com.blerunning.activity.BaseBleActivity;

/**
 * The three languages in Language's order, the current one marked. A pick is stored and the app
 * starts again from MainActivity, which applies it.
 */
public class LanguageActivity extends BaseBleActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.slide_menu_option_language);
        ListView listView = new ListView(this);
        PredefineModeSelectedAdapter adapter = new PredefineModeSelectedAdapter(this, new String[]{
                getString(R.string.language_simplified_chinese),
                getString(R.string.language_traditional_chinese),
                getString(R.string.language_english)});
        // The stored value is a long cast to int and sent through Language.getByIndex and back, so
        // the row marked is the index Language returns for it.
        adapter.setSelectedPosition(Language.getByIndex((int) UserUtils.getLanguage(this)).getIndex());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is stored through Language, so rows must stay in Language's index
        // order.
        UserUtils.setLanguage(this, Language.getByIndex(position).getIndex());
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity, so no screen keeps the old
        // language; finish() closes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
