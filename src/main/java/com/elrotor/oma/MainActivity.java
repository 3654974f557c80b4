/*
 * Runs the app's main screen. On creation it prepares the local database, the data and achievement
 * singletons and the display language, then builds a toolbar, a navigation drawer and a floating
 * button, and shows the mode-choice fragment. Drawer picks and callbacks from fragments or the
 * Bluetooth base class go through the goTo methods. Each one puts a new fragment instance into
 * root_container in place of the current one and sets the matching title. Coarse location
 * permission is requested at startup, and refusing it ends the process.
 */
package com.elrotor.oma;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.db.Achievement;
import com.elrotor.oma.db.DataCenter;
import com.elrotor.oma.db.SqliteDAO;
import com.elrotor.oma.http.HttpApi;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.mode.RunningModeBase;
import com.elrotor.oma.share.ShareSDKWrapper;
import com.elrotor.oma.ui.AchievementFragment;
import com.elrotor.oma.ui.DataDiagramFragment;
import com.elrotor.oma.ui.DataManagementFragment;
import com.elrotor.oma.ui.DataSyncFragment;
import com.elrotor.oma.ui.DeviceManagerFragment;
import com.elrotor.oma.ui.FeedbackFragment;
import com.elrotor.oma.ui.IFeedbackFragmentCallback;
import com.elrotor.oma.ui.ModeChooseFragment;
import com.elrotor.oma.ui.SettingFragment;
import com.elrotor.oma.user.UserUtils;
import com.elrotor.oma.utils.AchievementManager;
import com.elrotor.oma.utils.Language;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

import src.com.blerunning.activity.BaseBleActivity;

public class MainActivity extends BaseBleActivity
        implements NavigationView.OnNavigationItemSelectedListener, IFeedbackFragmentCallback {

    // 定位权限请求码
    public static int REQUEST_COARSE_LOCATION_PERMISSIONS = 123;

    // 当前显示的 Fragment
    private Fragment mCurrentFragment;

    /**
     * The database file is copied before DataCenter and AchievementManager are initialised, so
     * both of them start against a database that is already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 复制数据库
        SqliteDAO.copyDatabaseFile(this);

        // 初始化数据中心
        DataCenter.getInstance().init(this);

        // 初始化成就
        AchievementManager.getInstance().init(this);

        // This runs before setContentView, so the layout inflated next and every title set later
        // are read through the locale chosen here.
        updateLanguage();

        // bugly初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the Bluetooth logic is not ready, the user gets a message and is moved to
                // device management instead of the control screen.
                if (!isLogicReady()) {
                    showDialog(view.getContext().getResources().getString(R.string.ble_not_connected));
                    goToDeviceFragment();
                } else {
                    // A default RunningModeBase is created only when no mode is set yet, so a mode
                    // that was already set elsewhere is kept for the control screen.
                    if (RunningMachineManager.getInstance().getSettingMode() == null) {
                        RunningMachineManager.getInstance().setSettingMode(new RunningModeBase());
                    }
                    Intent intent = new Intent(view.getContext(), MachineControlActivity.class);
                    startActivity(intent);
                }
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button and its two strings
        // describe the open and close actions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar indicator with the drawer's current open or closed state
        // once the listener is in place.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Mode choice is the first content shown in root_container on every creation.
        goToModeFragment();

        // A missing BLE 4 feature only produces a dialog; startup goes on and the permission
        // request below still runs.
        if (!isSupportBle4()) {
            showDialog(getString(R.string.error_not_support));
        }

        requestAccessRight();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The flag lets the single handled id return true and sends every other item to the
        // superclass.
        boolean handled = false;

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(HttpApi.getApi(HttpApi.ABOUT_US)));
            startActivity(browserIntent);
            handled = true;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Ids matching none of these branches do nothing but close the drawer below.
        if (id == R.id.nav_mode) {
            goToModeFragment();
        } else if (id == R.id.nav_device_management) {
            goToDeviceFragment();
        } else if (id == R.id.nav_data) {
            goToDataDiagramFragment();
        } else if (id == R.id.nav_setting) {
            goToSettingFragment();
        } else if (id == R.id.nav_feedback) {
            goToFeedbackFragment();
        } else if (id == R.id.nav_more_products) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(HttpApi.getApi(HttpApi.MORE_PRODUCT)));
            startActivity(browserIntent);
        } else if (id == R.id.nav_about_us) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(HttpApi.getApi(HttpApi.ABOUT_US)));
            startActivity(browserIntent);
        } else if (id == R.id.nav_share_with_friend) {
            ShareSDKWrapper.shareRunningRecord(this);

            // 第一次分享
            Achievement achievement = AchievementManager.getInstance().findAchievementByType(
                    Achievement.AchievementType.ACHIEVEMENT_CATEGORY_MIX_FIRST_SHARE);
            // The first-share achievement is marked as soon as the share call returns.
            achievement.markAsActive(this);
        }

        // Making the item non-checkable keeps the drawer from showing it as checked, even though
        // true is returned below.
        item.setCheckable(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each call builds a new instance, and replace removes whatever fragment is in root_container.
     * commit only schedules the change, so the title and mCurrentFragment update before the
     * fragment is actually attached. commit throws IllegalStateException if it is called after the
     * activity has saved its state.
     */
    public void goToModeFragment() {
        Fragment fragment = new ModeChooseFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commit();

        mCurrentFragment = fragment;

        setTitle(R.string.fragment_title_mode);
    }

    /**
     * Reached from the floating button and the drawer. commitAllowingStateLoss does not throw
     * after the state has been saved; a change made then may be lost if the activity is restored.
     */
    public void goToDeviceFragment() {
        Fragment fragment = new DeviceManagerFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commitAllowingStateLoss();

        mCurrentFragment = fragment;

        setTitle(R.string.fragment_title_device_management);
    }

    /**
     * Same replace-and-title steps as the mode fragment, reached only from the drawer.
     */
    private void goToSettingFragment() {
        Fragment fragment = new SettingFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commit();

        mCurrentFragment = fragment;

        setTitle(R.string.fragment_title_setting);
    }

    /**
     * Reached from the drawer; when submission succeeds, onFeedbackSubmittedSuccessful leads back
     * to mode choice.
     */
    public void goToFeedbackFragment() {
        Fragment fragment = new FeedbackFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commit();

        mCurrentFragment = fragment;

        setTitle(R.string.fragment_title_feedback);
    }

    /**
     * Shown for the drawer's data entry; the title comes from fragment_title_data_view.
     */
    private void goToDataDiagramFragment() {
        Fragment fragment = new DataDiagramFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commit();

        mCurrentFragment = fragment;

        setTitle(R.string.fragment_title_data_view);
    }

    /**
     * Public and not called from the drawer, so it is reachable only from other code holding this
     * activity.
     */
    public void goToDataManagementFragment() {
        Fragment fragment = new DataManagementFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commit();

        mCurrentFragment = fragment;

        setTitle(R.string.data_management_title);
    }

    /**
     * Same pattern; public and not linked to a drawer item.
     */
    public void goToAchievementFragment() {
        Fragment fragment = new AchievementFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commit();

        mCurrentFragment = fragment;

        setTitle(R.string.achievement_management);
    }

    /**
     * Same pattern for data sync; public and not linked to a drawer item.
     */
    public void goToSyncFragment() {
        Fragment fragment = new DataSyncFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_container, fragment);

        fragmentTransaction.commit();

        mCurrentFragment = fragment;

        setTitle(R.string.data_sync);
    }

    /**
     * 留言反馈成功之后跳转到运动模式选择 Fragment
     */
    @Override
    public void onFeedbackSubmittedSuccessful() {
        goToModeFragment();
    }

    /**
     * 设备连接成功之后跳转到开始运动 运动模式选择 Fragment
     */
    @Override
    public void onDeviceConnected() {
        // The base class handling runs first, then the screen returns to mode choice.
        super.onDeviceConnected();

        goToModeFragment();
    }

    /**
     * Picks the app locale. On first start it follows the system language and stores the choice;
     * on later starts it uses the stored language index. The configuration is then pushed into the
     * activity's resources.
     */
    private void updateLanguage() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // 第一次启动
        if (UserUtils.isFirstStart(this)) {
            // Example: system locale zh_CN gives language "zh" and country "CN", so traditional is
            // false and Simplified Chinese is stored.
            Locale currentLanguage = resources.getConfiguration().locale;
            // 根据 SamrtPhone 系统当前语言设置 UserUtils
            // Any Chinese locale counts, with or without a script or region; the Hant script,
            // Taiwan, Hong Kong and Macau take traditional.
            String country = currentLanguage.getCountry();
            // Locale.toString puts a script after "#", so a zh locale with Hant script contains
            // "#Hant". Example: zh_HK has country "HK", so traditional is true and the second
            // branch below stores Traditional Chinese.
            boolean traditional = currentLanguage.toString().contains("#Hant")
                    || country.equals("TW") || country.equals("HK") || country.equals("MO");
            // Any non-zh language, such as en_US or fr_FR, falls to the English branch.
            if ("zh".equals(currentLanguage.getLanguage()) && !traditional) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
                UserUtils.setLanguage(this, Language.SimplifiedChinese.getIndex());
            } else if ("zh".equals(currentLanguage.getLanguage())) {
                config.locale = Locale.TRADITIONAL_CHINESE;
                UserUtils.setLanguage(this, Language.TraditionalChinese.getIndex());
            } else {
                // 设置为 English
                config.locale = Locale.ENGLISH;
                UserUtils.setLanguage(this, Language.English.getIndex());
            }
            // Clearing the flag means detection happens once; later starts read only the stored
            // index.
            UserUtils.setFirstStart(this, false);
        } else {
            // Fallback to Locale.SIMPLIFIED_CHINESE
            config.locale = Locale.SIMPLIFIED_CHINESE;
            // The stored value is narrowed to int before lookup. Any value reaching default keeps
            // the Simplified Chinese set just above.
            Language language = Language.getByIndex((int) UserUtils.getLanguage(this));
            switch (language) {
                case SimplifiedChinese:
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case TraditionalChinese:
                    config.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case English:
                    config.locale = Locale.ENGLISH;
                    break;
                default:
                    break;
            }
        }
        // 更新resources
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass gets every result first; only this activity's own request code is checked
        // below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_COARSE_LOCATION_PERMISSIONS) {
            // An empty result array, which is returned when the request is interrupted, also
            // counts as refusal because the length must be exactly 1.
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                new AlertDialog.Builder(this).setTitle(R.string.dialog_hint_title)
                        .setMessage(R.string.error_not_get_permission_failed)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog cannot be cancelled, so its only exit is this button,
                                // which kills the whole process.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    public void requestAccessRight() {
        // When the permission is already granted, nothing is requested and
        // onRequestPermissionsResult is not called.
        int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result arrives in onRequestPermissionsResult.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // The request code lets onRequestPermissionsResult tell this result apart from the
            // superclass's results.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_COARSE_LOCATION_PERMISSIONS);
        }
    }

}
