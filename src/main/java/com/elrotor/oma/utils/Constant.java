/*
 * Shared settings: release and development host bases, the company name and link, a device name
 * filter, a mutable s_isDev switch, a 500-character feedback cap and a 5000 timeout.
 */
package com.elrotor.oma.utils;

public class Constant {
    public static final String s_releaseHost = "http://api.vendor.example/app/";
    public static final String s_devHost = "http://dev.vendor.example/app/";
    public static final String s_omaCompanyName = "Sample Company Ltd.";
    public static final String s_omaCompanyUrl = "http://www.vendor.example" + "/index.html";

    public static final String s_DeviceNameFilter = "sw";

    public static boolean s_isDev = false;
    public static final int s_maxFeedbackLength = 500;
    public static final int s_timeout = 5000;
}
