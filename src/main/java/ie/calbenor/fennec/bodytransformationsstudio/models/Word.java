/*
 * Stores key/value text pairs in a local table and reads them back by key. There is no uniqueness
 * rule on key, so duplicate keys can coexist.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

@DatabaseTable
public class Word implements IModel {

    static private RuntimeExceptionDao<Word, String> dao = Core.instance.getDao(Word.class);

    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField
    public String key;

    @DatabaseField
    public String value;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    /**
     * Returns the value of the first row that matches. It returns null when no row matches or when
     * the query throws; the exception is logged, not rethrown.
     */
    public static String getValue(String key) {
        try {
            HashMap<String, Object> filter = new HashMap<>();
            filter.put("key", key);
            List<Word> words = dao.queryForFieldValues(filter);
            if (words != null && !words.isEmpty()) {
                return words.get(0).value;
            }
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
        }
        return null;
    }

    public static void deleteAll() {
        // All rows are loaded first and then deleted in a single call.
        dao.delete(dao.queryForAll());
    }

    /**
     * Returns true when at least one row exists.
     */
    public static boolean hasValues() {
        List<Word> words = dao.queryForAll();
        return words != null && words.size() > 0;
    }
}
