package de.rentalio.hrjob;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.rentalio.hrjob.model.Bookmark;
import de.rentalio.hrjob.model.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.SQLException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * ORMLite helper for the bookmark and host tables. The database ships as an asset under
 * DATABASE_NAME and is copied into the app's database folder.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 7;

    private static final String DATABASE_NAME = "hrjobbookmarks.sqlite";
    private Context mContext;

    // the DAO objects we use to access the Bookmark and Host tables
    private RuntimeExceptionDao<Bookmark, Integer> mBookmarkDao = null;
    private RuntimeExceptionDao<Host, Integer> mHostDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);

        this.mContext = context;

        // The asset is copied before SQLite opens the file, but only if no readable database
        // exists yet. A failed copy is only printed.
        if (!checkDataBase()) {
            try {
                copyDataBase(mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.i(DatabaseHelper.class.getName(), "onCreate");
        try {
            // SQLite has the file open here, so copyDataBase leaves it as it is.
            try {
                copyDataBase(mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBookmarkDao = getRuntimeExceptionDao(Bookmark.class);
            mHostDao = getRuntimeExceptionDao(Host.class);

            // wenn Tabelle nicht existier, lege sie an
            if (mBookmarkDao.isTableExists() == false || mHostDao.isTableExists() == false) {
                // If either table is missing, both are dropped and recreated, so rows in the
                // surviving table are lost too.
                TableUtils.dropTable(connectionSource, Bookmark.class, true);
                TableUtils.dropTable(connectionSource, Host.class, true);
                TableUtils.createTable(connectionSource, Bookmark.class);
                TableUtils.createTable(connectionSource, Host.class);
            }
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create tables", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This returns the absolute path the platform assigns to dbName in this app's database folder.
     */
    public String getDatabasePath(String dbName) {
        ContextWrapper c = new ContextWrapper(mContext);

        final File path = c.getDatabasePath(dbName);

        return path.getAbsolutePath();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering byte stream.
     */
    private void copyDataBase(Context context) throws IOException {
        // A readable database is never replaced, so SQLite's open file and the user's rows stay.
        if (checkDataBase()) {
            return;
        }
        // Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        // Path to the just created empty db
        String outFileName = getDatabasePath(DATABASE_NAME);
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // The loop stops at end of stream, when read returns -1. An existing file that is no
        // readable database is replaced, not merged.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * This is true only when the file exists and opens read-only as SQLite. The handle exists only
     * for this test and is closed right away.
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = getDatabasePath(DATABASE_NAME);
            File file = new File(myPath);
            if (file.exists() && !file.isDirectory())
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database does't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null;
    }

    /**
     * All rows in both tables are deleted; the tables themselves stay.
     */
    public void clearTables() {
        try {
            Log.i(DatabaseHelper.class.getName(), "clearTables");
            TableUtils.clearTable(getConnectionSource(), Bookmark.class);
            TableUtils.clearTable(getConnectionSource(), Host.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't clear tables", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(DatabaseHelper.class.getName(), "onUpgrade");

        try {

            try {
                // The stored database is readable here, so the asset does not replace the
                // bookmarks saved under the old version.
                copyDataBase(mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }


            mBookmarkDao = getRuntimeExceptionDao(Bookmark.class);
            mHostDao = getRuntimeExceptionDao(Host.class);

            // wenn Tabelle nicht existier, lege sie an
            if (mBookmarkDao.isTableExists() == false || mHostDao.isTableExists() == false) {

                TableUtils.dropTable(connectionSource, Bookmark.class, true);
                TableUtils.dropTable(connectionSource, Host.class, true);
                TableUtils.createTable(connectionSource, Bookmark.class);
                TableUtils.createTable(connectionSource, Host.class);
            }



        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't upgrade tables", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao for our Bookmark class. It will
     * create it or just give the cached value.
     */
    public RuntimeExceptionDao<Bookmark, Integer> getBookmarkDao() {
        // The DAO is cached until close() resets it.
        if (mBookmarkDao == null) {
            mBookmarkDao = getRuntimeExceptionDao(Bookmark.class);
        }
        return mBookmarkDao;
    }

    public RuntimeExceptionDao<Host, Integer> getHostDao() {
        if (mHostDao == null) {
            mHostDao = getRuntimeExceptionDao(Host.class);
        }
        return mHostDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // After close, the next get*Dao call fetches a fresh DAO.
        super.close();
        mBookmarkDao = null;
        mHostDao = null;
    }


    /**
     * The key is the SHA-256 hash of the Firebase instance token, so it has the 32 bytes that AES
     * takes whatever the token's length. Before the token exists, there is no key.
     */
    public static byte[] findOrCreateDatabaseKey() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            throw new Exception("No Firebase token yet");
        }
        return MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encodeFile(byte[] keyBytes, byte[] bytes) throws Exception {
        SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
        // Plain "AES" uses the provider's default mode and padding. decodeFile must run under the
        // same defaults and key bytes.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        return cipher.doFinal(bytes);
    }

    public static byte[] decodeFile(byte[] keyBytes, byte[] bytes) throws Exception {
        SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        return cipher.doFinal(bytes);
    }


}
