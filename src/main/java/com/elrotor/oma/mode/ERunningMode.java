/*
 * Lists the workout modes the machine can run and gives each a localized display name through
 * toString(Context), which reads the text from the given Context's resources.
 */
package com.elrotor.oma.mode;

import android.content.Context;

import com.elrotor.oma.R;

public enum ERunningMode
{
    Quick,
    CountDownTime,
    CountDownDistance,
    CountDownCalorie,
    HRC,
    Climb,
    Oxygen,
    Relax,
    KeepFit,
    ManuallyPredefined,
    Unknown;

    /**
     * Overloads Object.toString() rather than overriding it, so string concatenation still gives
     * the constant name, such as "HRC"; call this method for UI text. Every constant has a case,
     * so each one returns a resource string.
     */
    public String toString(Context context)
    {
        String des = "";
        switch (this)
        {
            case Quick:
                des = context.getResources().getString(R.string.running_mode_quick);
                break;
            case CountDownTime:
                des = context.getResources().getString(R.string.running_mode_count_down_time);
                break;
            case CountDownCalorie:
                des = context.getResources().getString(R.string.running_mode_count_down_calorie);
                break;
            case CountDownDistance:
                des = context.getResources().getString(R.string.running_mode_count_down_distance);
                break;
            case HRC:
                des = context.getResources().getString(R.string.running_mode_hrc);
                break;
            case Climb:
                des = context.getResources().getString(R.string.running_mode_climb);
                break;
            case Oxygen:
                des = context.getResources().getString(R.string.running_mode_oxygen);
                break;
            case Relax:
                des = context.getResources().getString(R.string.running_mode_relax);
                break;
            case KeepFit:
                des = context.getResources().getString(R.string.running_mode_keep_fit);
                break;
            case ManuallyPredefined:
                des = context.getResources().getString(R.string.running_mode_mannually_predefined);
                break;
            // Unknown uses the generic unknown label rather than a mode-specific one.
            case Unknown:
                des = context.getResources().getString(R.string.unknown);
                break;

            default:
                break;
        }

        return des;
    }
}
