/*
 * Builds the settings screen from a management list, a miscellaneous list and a profile cell.
 * onCreate makes the two adapters first, and their Integer items are placeholders: each row's text
 * and icon are chosen by position in getView. onCreateView wires the click listeners, adapters,
 * divider header and footer, then fills the profile cell. onResume either fetches the profile from
 * the server, refreshing the cell on success, or shows the logged-out state. Navigation rows
 * require the host to be MainActivity, and profile updates require a BaseBleActivity.
 */
package com.elrotor.oma.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.oma.MainActivity;
import com.elrotor.oma.R;
import com.elrotor.oma.http.CustomAsyncHttpResponseHandler;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.http.HttpManager;
import com.elrotor.oma.share.ShareSDKWrapper;
import com.elrotor.oma.user.UserUtils;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import src.com.blerunning.activity.BaseBleActivity;

public class SettingFragment extends Fragment {

    /**
     * Created in onCreate, which runs before onCreateView, so the adapters exist when the lists
     * are set up.
     */
    private ManagementAdapter managementAdapter;
    private MiscAdapter miscAdapter;
    /**
     * The profile cell and its views are found in onCreateView and changed by
     * updateLoginRelativeUI.
     */
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private TextView userNameTextView;
    private TextView accountTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment, container,
                false);

        ListView managementList = (ListView) rootView.findViewById(R.id.managmentListView);
        ListView miscList = (ListView) rootView.findViewById(R.id.miscListView);

        managementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch uses the adapter id rather than the position because the header
                // divider shifts positions by one. For the device row, position is 1 but the
                // ArrayAdapter id is 0. The header and footer are added as not selectable, so they
                // never reach this listener.
                switch ((int) id) {
                    case 0:
                        ((MainActivity) getActivity()).goToDeviceFragment();
                        break;
                    case 1:
                        ((MainActivity) getActivity()).goToDataManagementFragment();
                        break;
                    case 2:
                        ((MainActivity) getActivity()).goToAchievementFragment();
                        break;
                    case 3:
                        // Sync requires a login, so a logged-out user is sent to the login screen
                        // instead.
                        if (!UserUtils.isLogined(getContext())) {
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            ((MainActivity) getActivity()).goToSyncFragment();
                        }
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), LanguageActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        miscList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch ((int) id) {
                    case 0:
                        ((MainActivity) getActivity()).goToFeedbackFragment();
                        break;
                    case 1:
                        // Opens the server-provided page in whatever app handles ACTION_VIEW for
                        // that URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(HttpApi.getApi(HttpApi.MORE_PRODUCT)));
                        startActivity(intent);
                        break;
                    case 2:
                        // Share, the third misc row, goes to ShareSDKWrapper with the host
                        // activity.
                        ShareSDKWrapper.shareRunningRecord(getActivity());
                        break;
                    case 3:
                        Intent intentAbout = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(HttpApi.getApi(HttpApi.ABOUT_US)));
                        startActivity(intentAbout);
                        break;
                    default:
                        break;
                }
            }
        });
        // The adapters are set before the header and footer are added, and the ids in the
        // listeners stay unshifted either way.
        miscList.setAdapter(miscAdapter);
        managementList.setAdapter(managementAdapter);


        //Add some space between the header and items.
        managementList.addHeaderView(inflater.inflate(R.layout.divider_layout, managementList, false),
                null,
                false);
        //Add another item to place the line in the last item.
        managementList.addFooterView(inflater.inflate(R.layout.divider_layout, managementList, false),
                null,
                false);

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.profileCell);
        imageView = (ImageView) rootView.findViewById(R.id.pic);
        userNameTextView = (TextView) rootView.findViewById(R.id.userName);
        accountTextView = (TextView) rootView.findViewById(R.id.emailAccount);

        // The four profile views must be found first, because this call writes to them.
        updateLoginRelativeUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns, so a login or logout done in another activity shows
        // here. A logged-in user triggers a network fetch, and the cell updates only when it
        // succeeds.
        if (UserUtils.isLogined(getContext())) {
            updateUserData();
        } else {
            updateLoginRelativeUI();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The numbers 0 to 4 only set the row count. Their order has to match the cases in
        // ManagementAdapter.getView and in the click switch.
        managementAdapter = new ManagementAdapter(getContext(), new Integer[]{0, 1, 2, 3, 4});
        miscAdapter = new MiscAdapter(getContext(), new Integer[]{0, 1, 2, 3});
    }


    public void updateUserData() {
        HttpManager httpManager = HttpManager.getInstance();

        // A GET with no parameters. The response is handled by a CustomAsyncHttpResponseHandler
        // bound to the current activity.
        httpManager.getHttpClient(getContext()).get(HttpApi.getApi(HttpApi.USER_PROFILE), null, new CustomAsyncHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A failed parse or profile update is swallowed, and the cell keeps what it showed
                // before.
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
                    ((BaseBleActivity) getActivity()).updateUserProfile(jsonObject);
                    // The cell is redrawn only after the host has been given the new profile.
                    updateLoginRelativeUI();
                } catch (Exception e) {

                }
                // The parent handler runs after parsing, whatever the parse outcome.
                super.onSuccess(statusCode, headers, responseBody);
            }
        });
    }

    /**
     * Replaces the cell's click listener on every call, so the cell opens the profile screen or
     * the login screen according to the state at the last refresh.
     */
    public void updateLoginRelativeUI() {
        boolean isLogin = UserUtils.isLogined(getContext());
        if (isLogin) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userProfile = new Intent(getContext(), UserProfileActivity.class);
                    startActivity(userProfile);
                }
            });
            userNameTextView.setText(UserUtils.getUserName(getContext()));
            accountTextView.setText(UserUtils.getUserEmail(getContext()));
        } else {
            userNameTextView.setText(R.string.no_login);
            // The account line is cleared so no email from an earlier session remains.
            accountTextView.setText("");
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            });
        }
    }

    /**
     * Labels the five management rows by position. The item values are never read.
     */
    private class ManagementAdapter extends ArrayAdapter<Integer> {
        public ManagementAdapter(Context context, Integer[] allSetting) {
            super(context, -1, allSetting);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated each time, and convertView is ignored.
            View rowView = inflater.inflate(R.layout.common_cell_layout, parent, false);
            TextView diagramTextView = (TextView) rowView.findViewById(R.id.detailText);
            ImageView icon = (ImageView) rowView.findViewById(R.id.commonIcon);

            switch (position) {
                case 0:
                    diagramTextView.setText(R.string.fragment_title_device_management);
                    icon.setImageResource(R.drawable.nav_device);
                    break;

                case 1:
                    diagramTextView.setText(R.string.data_management_title);
                    icon.setImageResource(R.drawable.nav_data);
                    break;
                case 2:
                    diagramTextView.setText(R.string.achievement_management);
                    icon.setImageResource(R.drawable.achievement);
                    break;

                case 3:
                    diagramTextView.setText(R.string.data_sync);
                    icon.setImageResource(R.drawable.sync);
                    break;

                case 4:
                    diagramTextView.setText(R.string.slide_menu_option_language);
                    icon.setImageResource(R.drawable.language);
                    break;
                // A position outside 0 to 4 keeps the layout's default text and icon.
                default:
                    break;
            }

            return rowView;
        }
    }

    /**
     * Labels the four misc rows by position, in the order the misc click switch expects: feedback,
     * more products, share, about us.
     */
    private class MiscAdapter extends ArrayAdapter<Integer> {
        public MiscAdapter(Context context, Integer[] allSetting) {
            super(context, -1, allSetting);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.common_cell_layout, parent, false);
            TextView diagramTextView = (TextView) rowView.findViewById(R.id.detailText);
            ImageView icon = (ImageView) rowView.findViewById(R.id.commonIcon);
            switch (position) {
                case 0:
                    diagramTextView.setText(R.string.fragment_title_feedback);
                    icon.setImageResource(R.drawable.nav_feedback);
                    break;

                case 1:
                    diagramTextView.setText(R.string.slide_menu_option_more_products);
                    icon.setImageResource(R.drawable.nav_product);
                    break;
                case 2:
                    diagramTextView.setText(R.string.slide_menu_option_share);
                    icon.setImageResource(R.drawable.nav_recomand);
                    break;

                case 3:
                    diagramTextView.setText(R.string.slide_menu_option_about_us);
                    icon.setImageResource(R.drawable.nav_about_us);
                    break;
                // A position outside 0 to 3 keeps the layout's defaults.
                default:
                    break;
            }
            return rowView;
        }
    }
}
