/*
 * Names four kinds of running mode; the enum carries no data or behaviour of its own.
 */
package com.elrotor.oma.mode;

public enum RunningModeType {
    QUICK_MODE,
    PLANNING_MODE,
    HRC_MODE,
    PREDEFINED_MODE
}
