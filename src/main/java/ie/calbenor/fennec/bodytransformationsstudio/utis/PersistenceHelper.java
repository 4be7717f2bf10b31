/*
 * Opens the app's SQLite database through OrmLite and manages tables for a list of model classes.
 * The constructor stores that list statically. onCreate and onUpgrade store the database and
 * connection source statically too, then create the tables; on any version change, every table is
 * dropped and recreated, so stored rows are lost. resetDB and createTables depend on the static
 * source, so they work only after onCreate or onUpgrade has run. deleteAll and softReset remove
 * rows one model at a time through delete and keep the tables.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("unchecked")
public class PersistenceHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this value makes OrmLite call onUpgrade, which drops and recreates every table.
     */
    public static final int DB_VERSION = 25;
    public static final String DB_NAME = "glofox.db";

    /**
     * Static and shared across instances, so the last helper constructed decides which tables are
     * managed.
     */
    private static List<Class<? extends IModel>> models;
    private static SQLiteDatabase db;
    private static ConnectionSource source;

    public PersistenceHelper(Context context, List<Class<? extends IModel>> models) {
        super(context, DB_NAME, null, DB_VERSION);
        PersistenceHelper.models = models;
    }

    public static void deleteAll(Core core, Class<? extends IModel> clazz) {
        List<? extends IModel> all = core.getDao(clazz).queryForAll();
        for (IModel model : all) {
            model.delete();
        }
    }

    public static void softReset() {
        // Iterates Core's model list, not the static models list used by resetDB.
        for (Class<? extends IModel> clazz : Core.instance.getModels()) {
            List<? extends IModel> all = Core.instance.getDao(clazz).queryForAll();
            for (IModel model : all) {
                model.delete();
            }
        }
    }

    public static void resetDB() {
        for (Class model : models) {
            try {
                // The third argument tells OrmLite to ignore drop errors, such as a missing table;
                // any SQLException is logged and the loop goes on.
                TableUtils.dropTable(source, model, true);
            } catch (SQLException e) {
                Timber.e("Error deleting table " + model.getSimpleName(), e);
            }
        }
        createTables();
    }

    public static void createTables() {
        for (Class model : models) {
            try {
                TableUtils.createTable(source, model);
            } catch (SQLException e) {
                Log.e("SQL Helper", "Error creating table " + model.getSimpleName());
                // Unlike drop errors, a failure to create a table is fatal and stops the remaining
                // tables.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        PersistenceHelper.db = db;
        PersistenceHelper.source = connectionSource;
        createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        PersistenceHelper.db = db;
        PersistenceHelper.source = connectionSource;
        resetDB();
    }

}
