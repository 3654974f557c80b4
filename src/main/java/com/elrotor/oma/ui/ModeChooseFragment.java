/*
 * Shows the four running-mode rows and decides what a tap does, depending on whether the machine
 * is idle, running or paused. onCreateView fills the list with ModeFragmentListAdapter over
 * ModeFragmentCellModel.getDefaultList. onItemClick either compares the tapped row with the mode
 * reported by RunningMachineManager or hands the tap to one of the onChoose methods. Those methods
 * call isOkToStartMode with the group of modes their row stands for before opening a screen. Row
 * positions 0 to 3 are hard-coded in both branches, so they must match the order of
 * getDefaultList. The host activity must be a BaseBleActivity.
 */
package com.elrotor.oma.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrotor.oma.MainActivity;
import com.elrotor.oma.R;
import com.elrotor.oma.controlpannel.MachineControlActivity;
import com.elrotor.oma.mode.ERunningMode;
import com.elrotor.oma.mode.HRCSettingActivity;
import com.elrotor.oma.mode.PlanningSettingActivity;
import com.elrotor.oma.mode.PredefinedSettingActivity;
import com.elrotor.oma.mode.RunningMachineManager;
import com.elrotor.oma.mode.RunningModeBase;

import java.util.Arrays;

import src.com.blerunning.activity.BaseBleActivity;

/**
 * This fragment lists the running modes to choose from.
 */
public class ModeChooseFragment extends Fragment implements AdapterView.OnItemClickListener {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mode_choose_fragment, container,
                false);

        ListView listView = (ListView) rootView.findViewById(R.id.modeListView);
        ModeFragmentListAdapter adapter = new ModeFragmentListAdapter(getActivity(), ModeFragmentCellModel.getDefaultList(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A paused machine is not running, so its taps fall through to the switch below, where
        // isOkToStartMode deals with the pause. If the machine is running but the manager has no
        // current mode, the tap does nothing.
        if (((BaseBleActivity) getActivity()).isRunning()) {
            if (RunningMachineManager.getInstance().getCurMode() != null) {
                // The flag is true when the tapped row does not match the active mode. With
                // curMode Quick and position 2 it becomes true and the dialog is shown. With
                // curMode HRC and position 2 it stays false and the control screen opens.
                boolean running = false;
                ERunningMode curMode = RunningMachineManager.getInstance().getCurMode().getCurMode();

                // Each check maps the active mode to its row: Quick to 0, the count-down modes to
                // 1, HRC to 2, the predefined modes to 3.
                if (curMode == ERunningMode.Quick && position != 0) {
                    running = true;
                }
                if (curMode == ERunningMode.CountDownCalorie || curMode == ERunningMode.CountDownTime || curMode == ERunningMode.CountDownDistance) {
                    if (position != 1) {
                        running = true;
                    }
                }
                if (curMode == ERunningMode.HRC) {
                    if (position != 2) {
                        running = true;
                    }
                }
                if (curMode == ERunningMode.ManuallyPredefined || curMode == ERunningMode.KeepFit || curMode == ERunningMode.Oxygen || curMode == ERunningMode.Climb || curMode == ERunningMode.Relax) {
                    if (position != 3) {
                        running = true;
                    }
                }

                if (running) {
                    String message = getActivity().getResources().getString(R.string.dialog_mode_is_running);
                    ((BaseBleActivity) getActivity()).showDialog(String.format(message, curMode.toString(getContext())));
                } else {
                    // Tapping the row of the mode that is already running goes straight back to
                    // the control screen, skipping the setting screen.
                    Intent intent = new Intent(getActivity(), MachineControlActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            // Positions outside 0 to 3 are ignored.
            switch (position) {
                case 0:
                    onChooseQuickMode();
                    break;
                case 1:
                    onChoosePlanningMode();
                    break;
                case 2:
                    onChooseHRCMode();
                    break;
                case 3:
                    onChoosePredefinedMode();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns false, shows a dialog and switches to the device fragment if the device logic is not
     * ready, which requires the host to be MainActivity. When idle, it resets the manager and
     * returns true. When running or paused, only a mode of the given group that is already in use
     * passes, and one dialog at most is shown for the whole group.
     */
    private boolean isOkToStartMode(ERunningMode... modes) {
        boolean isOkToStart = false;
        if (!((BaseBleActivity) getActivity()).isLogicReady()) {
            ((BaseBleActivity) getActivity()).showDialog(getActivity().getResources().getString(R.string.ble_not_connected));
            ((MainActivity) getActivity()).goToDeviceFragment();

        } else {
            // The boxed results are unboxed in the test below.
            Boolean isRunning = ((BaseBleActivity) getActivity()).isRunning();
            Boolean isPause = ((BaseBleActivity) getActivity()).isPause();
            if (!isRunning && !isPause) {
                isOkToStart = true;
                // The manager is reset only on the idle path, so a run that is paused or in
                // progress keeps its state.
                RunningMachineManager.getInstance().reset();
            } else {
                ERunningMode curMode = RunningMachineManager.getInstance().getCurMode().getCurMode();
                // A paused run in CountDownTime passes when the planning row, whose group includes
                // CountDownTime, is chosen. The same pause blocks the HRC row and shows the dialog
                // naming the current mode.
                if (Arrays.asList(modes).contains(curMode)) {
                    //If the machine is running in the selected mode,then we considered it is ok to start.
                    isOkToStart = true;
                } else {
                    String message = String.format(getActivity().getResources().getString(R.string.dialog_mode_is_running),
                            curMode.toString(getActivity()));
                    ((BaseBleActivity) getActivity()).showDialog(message);
                }
            }
        }
        return isOkToStart;
    }

    private void onChooseQuickMode() {
        if (isOkToStartMode(ERunningMode.Quick)) {
            // Quick mode has no setting screen. A plain RunningModeBase becomes the setting mode
            // and the control screen opens directly.
            RunningMachineManager.getInstance().setSettingMode(new RunningModeBase());
            Intent intent = new Intent(getActivity(), MachineControlActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Any of the three count-down modes lets the setting screen open.
     */
    private void onChoosePlanningMode() {
        //Check if it is ok to start this mode
        if (isOkToStartMode(ERunningMode.CountDownTime, ERunningMode.CountDownCalorie, ERunningMode.CountDownDistance)) {
            Intent intent = new Intent(getActivity(), PlanningSettingActivity.class);
            startActivity(intent);
        }
    }


    private void onChooseHRCMode() {
        if (isOkToStartMode(ERunningMode.HRC)) {
            // HRC support is read from the device info held statically by BaseBleActivity, and
            // only after the mode check has passed.
            if (BaseBleActivity.mDeviceInfo.isSupportHRC()) {
                Intent intent = new Intent(getActivity(), HRCSettingActivity.class);
                startActivity(intent);
            } else {
                String message = getActivity().getResources().getString(R.string.not_support_hrc);
                ((BaseBleActivity) getActivity()).showDialog(message);
            }
        }
    }

    private void onChoosePredefinedMode() {

        // Any of the five predefined modes lets the setting screen open.
        if (isOkToStartMode(ERunningMode.Oxygen,
                ERunningMode.Climb,
                ERunningMode.Relax,
                ERunningMode.ManuallyPredefined,
                ERunningMode.KeepFit)) {
            // The predefined setting screen opens both for a fresh start and for one of the five
            // modes already in use.
            Intent intent = new Intent(getActivity(), PredefinedSettingActivity.class);
            startActivity(intent);
        }
    }

}
