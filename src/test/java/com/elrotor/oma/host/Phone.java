package com.elrotor.oma.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elrotor.oma.MainActivity;
import com.elrotor.oma.R;
import com.elrotor.oma.db.SqliteDAO;
import com.elrotor.oma.http.HttpManager;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.stubs.Treadmill;
import com.elrotor.oma.stubs.VendorServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import src.com.blerunning.activity.BaseBleActivity;
import src.com.blerunning.ble.BleRunningService;

/**
 * Plays the phone for the app under Robolectric: Bluetooth on, BleRunningService bound for every
 * activity, the user's answer to a permission request, each activity the app starts launched on a
 * stack and each one it finishes destroyed, time passing, and a user's taps, typing and back key.
 * An intent for another app (browser, share chooser) is kept, and printed with the next screen.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> otherApps = new ArrayList<>();
    public Treadmill treadmill;
    public VendorServer server;
    public final BleRunningService service;
    private static Phone last;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final boolean grantsPermissions;
    private ShadowActivity.PermissionsRequest answered;
    private CharSequence lastToast;
    private File screenDir;
    private int screenCount;
    private int shownIntents;

    public Phone(boolean grantsPermissions) {
        this.grantsPermissions = grantsPermissions;
        // the last test's service still polls on its own threads
        if (last != null) {
            last.service.stopPolling();
            last.service.stopDispatchWriteCommand();
        }
        last = this;
        resetApp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.setupService(BleRunningService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleRunningService.class),
                service.onBind(new Intent(app, BleRunningService.class)));
    }

    public Phone() {
        this(true);
    }

    /** The user's way to a ready treadmill: drawer, device management, a tap on it, the first status. */
    public void connectTreadmill() {
        tap(app.getString(R.string.navigation_drawer_open));
        tap(app.getString(R.string.fragment_title_device_management));
        waitSeconds(1.5);
        tap(Treadmill.NAME);
        if (!waitUntil(() -> BaseBleActivity.mIsLogicReady)) {
            throw new AssertionError("The treadmill never got ready");
        }
    }

    /**
     * Taps a button of the control panel once the run is on and the panel shows it, then waits, as a
     * user watching the panel would, until the treadmill runs at this speed and incline and the panel
     * has shown it: the next tap starts there.
     */
    public void press(String button, int speed, int incline) {
        BaseBleActivity activity = (BaseBleActivity) top();
        if (!waitUntil(() -> activity.isRunning() && !activity.isBanded())) {
            throw new AssertionError("The run never got going");
        }
        waitSeconds(0.6);
        tap(button);
        if (!waitUntil(() -> treadmill.speed() == speed && treadmill.incline() == incline
                && BaseBleActivity.mDeviceStatus.getSpeed() == speed && BaseBleActivity.mDeviceStatus.getIncline() == incline)) {
            throw new AssertionError(button + " did not reach speed " + speed + " and incline " + incline);
        }
        waitSeconds(0.6);
    }

    /** Puts the stand-in treadmill in range; its clock moves with the phone's. */
    public Phone withTreadmill() {
        treadmill = new Treadmill();
        return this;
    }

    /** The vendor server answers, holding this account. */
    public Phone withServer(String email, String password) {
        server = VendorServer.start();
        server.addAccount(email, password);
        return this;
    }

    /** The user's way in: settings, the profile cell, email and password, until the server has answered. */
    public void logIn(String email, String password) {
        tap(app.getString(R.string.navigation_drawer_open));
        tap(app.getString(R.string.fragment_title_setting));
        tap(app.getString(R.string.no_login));
        type("edit_text_email", email);
        type("edit_text_password", password);
        tap(app.getString(R.string.login));
        if (!waitUntil(() -> top() instanceof MainActivity && texts().contains(email))) {
            throw new AssertionError("No login: " + texts());
        }
    }

    /** Writes a PNG of each screen that show() prints into this folder. */
    public Phone writingScreens(File dir) {
        screenDir = dir;
        dir.mkdirs();
        return this;
    }

    /**
     * The app's process state lives on between tests in one sandbox: the BLE activity's device
     * fields, the run manager's modes, the database helper and its file, the HTTP client's token.
     */
    private void resetApp() {
        BaseBleActivity.mDeviceInfo = null;
        BaseBleActivity.mDeviceStatus = null;
        BaseBleActivity.mDeviceControl = null;
        BaseBleActivity.mBleRunning0x52Data = null;
        BaseBleActivity.mIsLogicReady = false;
        setStatic(BaseBleActivity.class, "mDeviceAddress", null);
        RunningMachineManager.getInstance().setCurMode(null);
        RunningMachineManager.getInstance().setSettingMode(null);
        setStatic(SqliteDAO.class, "instance", null);
        new File("/data/data/" + app.getPackageName() + "/database/dynamic_database").delete();
        HttpManager.getInstance().getHttpClient(app).removeHeader("Token");
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public MainActivity launchApp() {
        launch(new Intent(app, MainActivity.class));
        settle();
        return (MainActivity) top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main thread and does what the phone does for the app, until calm. */
    public void settle() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            // Robolectric hands the started intents back newest first
            List<Intent> started = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, intent);
            }
            for (Intent intent : started) {
                busy = true;
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    launch(intent);
                } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    otherApps.add(intent);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    busy = true;
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i).pause().stop().destroy();
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
            }
            busy |= answerPermissionRequest();
        }
    }

    private boolean answerPermissionRequest() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (grantsPermissions) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private static String describe(Intent intent) {
        Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        StringBuilder text = new StringBuilder(intent.getAction());
        if (shown != intent) {
            text.append(" of ").append(shown.getAction());
        }
        if (shown.getData() != null) {
            text.append(" ").append(shown.getData());
        }
        if (shown.getExtras() != null) {
            for (String key : shown.getExtras().keySet()) {
                text.append(" ").append(key.substring(key.lastIndexOf('.') + 1)).append("=").append(shown.getExtras().get(key));
            }
        }
        return text.toString().replace('\n', ' ');
    }

    /** Lets this much time pass on the phone, in steps of 100 ms, with the app's threads running. */
    public void waitSeconds(double seconds) {
        for (int i = 0; i < Math.round(seconds * 10); i++) {
            passTime(2);
        }
    }

    /** Half a second after a user's action, in real time, so the treadmill's next status comes in. */
    private void userPause() {
        for (int i = 0; i < 5; i++) {
            passTime(100, true);
        }
    }

    /** Lets time pass until the condition holds, up to 30 s of the phone's time; false if it never does. */
    public boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            passTime(20);
        }
        return condition.getAsBoolean();
    }

    /** 100 ms pass on the phone and the treadmill, while the app's own threads run for a moment. */
    private void passTime(long realMillis) {
        passTime(realMillis, false);
    }

    private void passTime(long realMillis, boolean drawn) {
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (treadmill != null) {
            treadmill.tick(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        if (drawn) {
            drawFrame();
        }
    }

    /** Draws the top window once, as the screen does each frame: sliding views such as the drawer move on. */
    private void drawFrame() {
        if (top() != null) {
            window().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    /** The dialog on top: the last shown that still shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The window the user sees on top: a showing dialog, else the top activity. */
    private View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The visible texts of the top screen, dialog included, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(top().getWindow().getDecorView(), texts);
        if (dialog() != null) {
            collectTexts(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() != null ? "(" + textView.getHint() + ")" : "";
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            text = "[" + view.getContentDescription() + "]";
        }
        if (!text.trim().isEmpty()) {
            texts.add(text.trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public CharSequence latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Prints the top screen: its activity, its texts, a new toast, and writes its PNG. */
    public void show(String step) {
        System.out.println("== " + step);
        for (; shownIntents < otherApps.size(); shownIntents++) {
            System.out.println("Intent for another app: " + describe(otherApps.get(shownIntents)));
        }
        if (top() == null) {
            System.out.println("Screen: none, the app has closed");
            return;
        }
        System.out.println("Screen: " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\""
                + (dialog() != null ? " with a dialog" : ""));
        for (String text : texts()) {
            System.out.println("  " + text.replace("\n", " | "));
        }
        if (treadmill != null) {
            BaseBleActivity activity = (BaseBleActivity) top();
            System.out.println("  Treadmill link: " + (activity.isLogicReady() ? "ready"
                    : activity.isConnectWithDevice() ? "connected, not ready" : "none"));
        }
        CharSequence toast = latestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("  Toast: " + toast);
            lastToast = toast;
        }
        if (screenDir != null) {
            File png = new File(screenDir, String.format("%02d-%s.png", ++screenCount, top().getClass().getSimpleName()));
            writePng(png);
            System.out.println("  PNG: " + png.getPath());
        }
    }

    private void writePng(File file) {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View dialogView = dialog().getWindow().getDecorView();
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the visible view showing this text or content description. */
    public void tap(String text) {
        View view = find(window(), text, true);
        if (view == null) {
            view = find(window(), text, false);
        }
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + texts());
        }
        click(view);
        userPause();
    }

    /** The matching view drawn on top: later children are drawn over earlier ones and their parent. */
    private static View find(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return shown != null && (exact ? shown.toString().trim().equals(text) : shown.toString().contains(text)) ? view : null;
    }

    /** A row of a list is an item click on its list; anything else clicks its nearest clickable view. */
    private static void click(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    /** Types into the visible text field with this id name; an empty name means the first field on top. */
    public void type(String idName, String text) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = idName.isEmpty() ? first(window(), EditText.class) : window().findViewById(id);
        if (!(view instanceof TextView)) {
            throw new AssertionError("No field " + idName);
        }
        ((TextView) view).setText(text);
        settle();
    }

    /** Turns the number picker on top to this value. */
    public void pick(int value) {
        first(window(), NumberPicker.class).setValue(value);
        settle();
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void back() {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            top().onBackPressed();
        }
        userPause();
    }

    /** The user goes to the home screen, and the app's top screen stops behind it. */
    public void leaveApp() {
        stack.get(stack.size() - 1).pause().stop();
        userPause();
    }

    /** The user comes back to the app's top screen. */
    public void returnToApp() {
        stack.get(stack.size() - 1).restart().resume();
        userPause();
    }

    /** Turns the phone: Android makes the top activity again, handing it its saved state. */
    public void rotate() {
        stack.get(stack.size() - 1).recreate();
        userPause();
    }

    /** Picks the options menu item with this id name. */
    public void menu(String idName) {
        shadowOf(top()).clickMenuItem(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        userPause();
    }

    /** The values as bytes, each cut to its low eight bits, the way frames and tables are written. */
    public static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /** Does one step: tap TEXT, type ID=TEXT, pick NUMBER, back, wait SECONDS, menu ID. */
    public void step(String step) {
        String verb = step.contains(" ") ? step.substring(0, step.indexOf(' ')) : step;
        String argument = step.substring(verb.length()).trim();
        switch (verb) {
            case "tap":
                tap(argument);
                break;
            case "type":
                type(argument.substring(0, argument.indexOf('=')).trim(), argument.substring(argument.indexOf('=') + 1));
                break;
            case "pick":
                pick(Integer.parseInt(argument));
                break;
            case "back":
                back();
                break;
            case "wait":
                waitSeconds(Double.parseDouble(argument));
                break;
            case "menu":
                menu(argument);
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
    }
}
