/*
 * Stores branch feature settings as one row per feature name and key with a string value;
 * Branch.save writes these rows, and lookups are limited to the current branch. getCurrency turns
 * the stripe_payment currency setting into a display symbol.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.ConfigEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.Currency;
import java.util.HashMap;
import java.util.List;

@DatabaseTable
public class Config implements IModel {
    private static RuntimeExceptionDao<Config, String> dao = Core.instance.getDao(Config.class);


    @DatabaseField(generatedId = true)
    public Long id;
    @Override
    public void save() {
        dao.createOrUpdate(this);
        Core.instance.bus.post(new ConfigEvent(this));
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    @DatabaseField
    public String key;

    @DatabaseField
    public String value;

    /**
     * Package-private; getValue compares its id with Core's current branch.
     */
    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "id")
    Branch branch;

    @DatabaseField
            public String name;



    /**
     * Queries every row with this name and key across all branches, then returns the value of the
     * first one whose branch is Core's current branch, or null; the core argument only supplies
     * the DAO.
     */
    public static String getValue(Core core,String name,String key){
        HashMap<String,Object> filter = new HashMap<>();
        filter.put("name",name);
        filter.put("key",key);
        List<Config> configs = core.getDao(Config.class).queryForFieldValues(filter);
        if(configs!=null && !configs.isEmpty()){
            for (Config c: configs){
                if(c.branch !=  null &&c.branch.id.equals(Core.instance.branch.id)){
                    return  c.value;
                }
            }
        }

        return null;
    }


    public static String getCurrency(Core core){
        String val = Config.getValue(core,"stripe_payment","currency");
        // Falls back to the branch address currency, and to EUR if that is missing or reading it
        // throws.
        if(val == null){
            val="EUR";
            try{
                if(Core.instance.branch.address.currency != null) val = Core.instance.branch.address.currency;

            }catch (Exception ex){

            }
        }
        // The code is upper-cased before lookup, so usd becomes USD; the symbol depends on the
        // device's default locale, and an unknown code makes getInstance throw
        // IllegalArgumentException.
        return Currency.getInstance(val.toUpperCase()).getSymbol();
    }


}
