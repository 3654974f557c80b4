/*
 * Opens the app's ORMLite-backed SQLite database at a fixed path in the package's data directory
 * and hands out cached DAOs for running records and achievements. One helper is created on the
 * first getHelper call and shared after that. copyDatabaseFile can place a packaged database file
 * at that path when none exists; otherwise onCreate builds empty tables. A schema version change
 * drops and recreates both tables.
 */
package com.elrotor.oma.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elrotor.oma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import src.com.blerunning.utils.Logger;

public class SqliteDAO extends OrmLiteSqliteOpenHelper {
    private static String TAG = "SqliteDAO";
    private static SqliteDAO instance;
    private static final String DATABASE_NAME = "dynamic_database";

    private Dao<RunningRecord, String> runningRecordDao;
    private Dao<Achievement, Integer> achievementDAO;

    private SqliteDAO(Context context) {
        // The name passed in is a full path, so the database opens at getDBFilePath rather than in
        // the default database folder. 2 is the schema version, and a file stored with a lower
        // version triggers onUpgrade.
        super(context, getDBFilePath(context), null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, RunningRecord.class);
            TableUtils.createTable(connectionSource, Achievement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Both tables are dropped before they are recreated, so every stored run and
            // achievement is lost on an upgrade. The true flag ignores errors for tables that do
            // not exist.
            TableUtils.dropTable(connectionSource, RunningRecord.class, true);
            TableUtils.dropTable(connectionSource, Achievement.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the context given on the very first call is used to build the helper; contexts passed
     * later are ignored.
     */
    public static synchronized SqliteDAO getHelper(Context context) {
        if (instance == null) {
            synchronized (SqliteDAO.class) {
                if (instance == null)
                    instance = new SqliteDAO(context);
            }
        }

        return instance;
    }

    public Dao<RunningRecord, String> getRunningRecordDao()
            throws SQLException {
        // Created lazily and cached. close clears the cache, so the next call asks ORMLite again.
        if (runningRecordDao == null) {
            runningRecordDao = getDao(RunningRecord.class);
        }
        return runningRecordDao;
    }

    public Dao<Achievement, Integer> getAchievementDAO()
            throws SQLException {
        if (achievementDAO == null) {
            achievementDAO = getDao(Achievement.class);
        }
        return achievementDAO;
    }

    @Override
    public void close() {
        super.close();
        runningRecordDao = null;
        achievementDAO = null;
    }

    public static void copyDatabaseFile(Context context) {
        File dbFile = new File(getDBFilePath(context));

        if (!dbFile.exists()) {
            InputStream in=null;
            OutputStream out=null;
            try {
                in = context.getResources().openRawResource(R.raw.dynamic_database);
                File dbDir = new File(getDBDir(context));
                if (!dbDir.exists()) {
                    dbDir.mkdirs();
                }

                File outFile = new File(getDBDir(context), DATABASE_NAME);
                out = new FileOutputStream(outFile);
                copyFile(in, out);
            } catch (IOException e) {
                Logger.e(TAG, "Command characteristic is null!");
                // A partly copied file would pass the exists check on every later start.
                new File(getDBDir(context), DATABASE_NAME).delete();
            }finally {
                // Each stream is closed on its own, so a failure closing one does not leave the
                // other open.
                if (in!=null)
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                if (out!=null)
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
            }
        }
    }

    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Writes only the count read each time, so the last, shorter chunk is not padded.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String getDBFilePath(Context context) {
        // getDBDir ends with a slash, so plain concatenation gives the full file path.
        return getDBDir(context) + DATABASE_NAME;
    }

    private static String getDBDir(Context context) {
        return "/data/data/" + context.getPackageName() + "/database/";
    }
}
