/*
 * Shows the user's profile as a six-row list and lets each row be edited through a dialog.
 * ProfileAdapter reads each value from UserUtils whenever a row is drawn, and onItemClick maps the
 * same row positions to editors for name, age, gender, weight and height, or opens
 * ChangePasswordActivity for the last row. Each saved edit writes through UserUtils, refreshes the
 * list, and then calls doUpdate, which posts all five profile fields to the server. The logout
 * button clears the stored user data and closes the activity.
 */
package com.elrotor.oma.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elrotor.oma.R;
import com.elrotor.oma.http.CustomAsyncHttpResponseHandler;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.http.HttpManager;
import com.elrotor.oma.user.UserUtils;

import cz.msebera.android.httpclient.Header;

import src.com.blerunning.activity.BaseBleActivity;

public class UserProfileActivity extends BaseBleActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept as a field so the dialog callbacks can call notifyDataSetChanged after saving.
     */
    private ProfileAdapter profileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);


        ListView listView = (ListView) findViewById(R.id.profileList);
        Button button = (Button) findViewById(R.id.logout);

        // getView switches on position and never reads the items, so this array's length fixes the
        // list at six rows. Position order must match both switch statements.
        profileAdapter = new ProfileAdapter(getApplicationContext()
                , new Integer[]{0, 1, 2, 3, 4,5});
        listView.setAdapter(profileAdapter);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored user data is cleared before finish, so whatever screen comes next no
                // longer sees the profile.
                UserUtils.clearUserData(getApplicationContext());
                finish();
            }
        });

        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // These positions must stay aligned with the rows drawn by ProfileAdapter.getView.
        switch (position) {
            case 0:
                final EditText editText = new EditText(this);
                editText.setText(UserUtils.getUserName(this));

                new AlertDialog.Builder(this)
                        .setTitle(R.string.user_name)
                        .setView(editText)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty name, or one of 100 or more characters, is dropped
                                // without saving or posting. Either way the dialog closes, because
                                // its only button dismisses it.
                                String userName = editText.getText() == null ? null : editText.getText().toString();

                                if(userName!=null&&userName.length()>0&&userName.length()<100) {

                                    UserUtils.setUserName(getBaseContext(), editText.getText().toString());
                                    profileAdapter.notifyDataSetChanged();
                                    doUpdate();
                                }
                            }
                        }).show();

                break;

            case 1: {
                RelativeLayout pickerLayout = new RelativeLayout(this);
                final NumberPicker aNumberPicker = new NumberPicker(this);
                // Age is limited to 1 through 99. The stored value is cast to int before it is
                // shown as the starting value.
                aNumberPicker.setMaxValue(99);
                aNumberPicker.setMinValue(1);
                aNumberPicker.setValue((int)UserUtils.getAge(this));

                // The container gets fixed 50 by 50 layout params, and the picker is centred
                // horizontally inside it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                pickerLayout.setLayoutParams(params);
                pickerLayout.addView(aNumberPicker, numPicerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.user_age);


                alertDialogBuilder.setView(pickerLayout);
                // The dialog cannot be cancelled and has only a confirm button, so opening it
                // always ends in a save and a doUpdate post, even if the value is unchanged.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                UserUtils.setAge(getBaseContext(), aNumberPicker.getValue());
                                profileAdapter.notifyDataSetChanged();
                                doUpdate();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                break;
            }

            case 2:
                // The stored gender becomes the checked index: 0 is male and 1 is female, matching
                // the adapter. Each tap saves and posts right away, so several taps send several
                // updates, and the confirm button with a null listener only closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.user_gender)
                        .setSingleChoiceItems(new String[]{getString(R.string.user_male), getString(R.string.user_female)},
                                (int) UserUtils.getGender(this), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UserUtils.setGender(getBaseContext(), which);
                                        profileAdapter.notifyDataSetChanged();
                                        doUpdate();
                                    }
                                }).setPositiveButton(android.R.string.yes, null).show();
                break;
            case 3: {

                RelativeLayout pickerLayout = new RelativeLayout(this);
                final NumberPicker aNumberPicker = new NumberPicker(this);
                // Weight is limited to 1 through 250, using the same non-cancellable layout as the
                // age picker.
                aNumberPicker.setMaxValue(250);
                aNumberPicker.setMinValue(1);
                aNumberPicker.setValue((int)UserUtils.getWeight(this));


                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                pickerLayout.setLayoutParams(params);
                pickerLayout.addView(aNumberPicker, numPicerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.user_weight);


                alertDialogBuilder.setView(pickerLayout);
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                UserUtils.setWeight(getBaseContext(), aNumberPicker.getValue());
                                profileAdapter.notifyDataSetChanged();
                                doUpdate();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                break;
            }
            case 4: {
                // Same layout and save-then-post flow as the age and weight pickers.
                RelativeLayout pickerLayout = new RelativeLayout(this);
                final NumberPicker aNumberPicker = new NumberPicker(this);
                // Height is limited to 1 to 250 cm.
                aNumberPicker.setMaxValue(250);
                aNumberPicker.setMinValue(1);
                aNumberPicker.setValue((int)UserUtils.getHeight(this));


                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                pickerLayout.setLayoutParams(params);
                pickerLayout.addView(aNumberPicker, numPicerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.user_height);


                alertDialogBuilder.setView(pickerLayout);
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                UserUtils.setHeight(getBaseContext(), aNumberPicker.getValue());
                                profileAdapter.notifyDataSetChanged();
                                doUpdate();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                break;
            }

            // The last row opens a separate screen and changes no data here.
            case 5:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);

                break;

        }
    }

    /**
     * Passes -1 as the row resource because getView inflates its own layout and never uses the
     * base class's default row view.
     */
    private class ProfileAdapter extends ArrayAdapter<Integer> {
        public ProfileAdapter(Context context, Integer[] integers) {
            super(context, -1, integers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so stored values are
            // re-read on every redraw.
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.profile_cell, parent, false);


            TextView key = (TextView) rowView.findViewById(R.id.key);
            TextView value = (TextView) rowView.findViewById(R.id.value);


            switch (position) {
                case 0:
                    key.setText(R.string.user_name);
                    value.setText(UserUtils.getUserName(getContext()));
                    break;
                case 1:
                    key.setText(R.string.user_age);
                    // Age is shown with a "y" suffix; weight and height below are shown as bare
                    // numbers.
                    value.setText(UserUtils.getAge(getContext())+"y");

                    break;

                case 2:
                    key.setText(R.string.user_gender);
                    // 1 means female
                    if(UserUtils.getGender(getContext())==1L)
                        value.setText(R.string.user_female);
                    else
                        value.setText(R.string.user_male);
                    break;

                case 3:
                    key.setText(R.string.user_weight);
                    value.setText(String.valueOf(UserUtils.getWeight(getContext())));
                    break;

                case 4:
                    key.setText(R.string.user_height);
                    value.setText(String.valueOf(UserUtils.getHeight(getContext())));
                    break;
                case 5:
                    key.setText(R.string.user_change_password);
                    value.setText("");
                    break;


            }

            return rowView;
        }
    }
    /**
     * Sends all five stored fields as strings on every edit, not just the one that changed. The
     * local values are already saved before this asynchronous post, so if the post fails, the
     * device and the server hold different values.
     */
    public void doUpdate() {
        RequestParams params = new RequestParams();
        params.put("name", UserUtils.getUserName(this));
        params.put("gender", String.valueOf(UserUtils.getGender(this)));
        params.put("age",String.valueOf(UserUtils.getAge(this)));
        params.put("weight",String.valueOf(UserUtils.getWeight(this)));
        params.put("height",String.valueOf(UserUtils.getHeight(this)));

        HttpManager.getInstance().getHttpClient(this).post(HttpApi.getApi(HttpApi.USER_PROFILE), params, new CustomAsyncHttpResponseHandler(this){


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                super.onSuccess(statusCode, headers, responseBody);
                // Shows the success hint only after the base handler has processed the response.
                showHint(getString(R.string.user_update_successfully));

           }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // Failure handling is left entirely to the base handler; nothing is rolled back
                // locally.
                super.onFailure(statusCode, headers, responseBody, error);

            }
        });
    }
}
