/*
 * Holds a single eagerly created instance, returned by getInstance, and two private names for a
 * dynamic and a static database file; the static setup and check methods take no arguments and
 * return nothing.
 */
package com.elrotor.oma.utils;

public class FileSystemManager {

    private static FileSystemManager ourInstance = new FileSystemManager();
    private static final String  s_dynamicDBFileName = "dynamic_database";
    private static final String  s_staticDBFileName = "static_database";

    public static FileSystemManager getInstance() {
        return ourInstance;
    }

    private FileSystemManager() {
    }

    public static void setupDatabaseFile()
    {
    }

    public static void checkDatabaseFolder()
    {
    }

    public static void checkPictureFolder()
    {
    }
}
