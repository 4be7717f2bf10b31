/*
 * Persists a branch received as JSON, with its address and feature settings, into the local
 * ORMLite database. save reuses the stored address id and replaces the branch's Config rows with
 * ones flattened from the features map. It then writes the address and the branch and posts a
 * BranchEvent on Core's bus. features and categories are not table columns; features survives only
 * as JSON text in config and as Config rows.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.BranchEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Branch implements IModel {
    /**
     * Shared DAO fetched when the class loads, so Core.instance must already exist by then.
     */
    private static RuntimeExceptionDao<Branch, String> dao = Core.instance.getDao(Branch.class);

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String email;
    @Expose
    @DatabaseField
    public String phone;


    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "id")
    public Address address;

    @Expose
    @DatabaseField
    public String workingHours;

    @Expose
    @DatabaseField
    public String twitter;

    @Expose
    @DatabaseField
    public String facebook;

    @Expose
    @DatabaseField
    public String website;

    @Expose
    public HashMap  features;

    @DatabaseField
    public String config;

    @Expose
    public List<String> categories;

    @Override
    public void save() {
        // Copy address id
        Branch current = dao.queryForId(this.id);
        // Giving the incoming address the stored row's id makes the createOrUpdate below overwrite
        // that Address row.
        if(current != null){
            this.address.id = current.address.id;
        }

        if(this.features != null){
            // All Config rows of this branch are dropped first, so features no longer present do
            // not linger.
            List<Config> conf = Core.instance.getDao(Config.class).queryForEq("branch_id",this.id);
            for (Config currentF: conf){
                Core.instance.getDao(Config.class).delete(currentF);
            }


            this.config = Core.instance.gson.toJson(this.features);
            try {
                JSONObject config = new JSONObject(this.config);
                JSONArray features = config.names();
                for (int i=0;i<features.length();i++){
                    String fName = features.getString(i);
                    JSONObject fConfig = config.getJSONObject(fName);
                    JSONArray configNames = fConfig.names();

                    // These two features get an extra enabled=true row besides their own keys.
                    if(fName.equals("memberships") || fName.equals("classes")){
                        Config f = new Config();
                        f.branch = this;
                        f.name = fName;
                        f.key = "enabled";
                        f.value = "true";
                        f.save();
                    }

                    // Each key of a feature object becomes one Config row; for example
                    // {"stripe_payment":{"currency":"usd"}} yields name stripe_payment, key
                    // currency, value usd, which Config.getCurrency later reads.
                    for (int j=0;j<configNames.length();j++){
                        Config f = new Config();
                        f.branch = this;
                        f.name = fName;
                        f.key = configNames.getString(j);
                        f.value = fConfig.getString(f.key);
                        f.save();
                    }
                }


            } catch (JSONException e) {
                // A feature whose value is not a JSON object stops the loop here; rows saved
                // before it stay, and the address and branch are still written.
                Log.e("JSON","Error parsing branch config",e);
            }
        }


        Core.instance.getDao(Address.class).createOrUpdate(this.address);

        Core.instance.getDao(Branch.class).createOrUpdate(this);
        Core.instance.bus.post(new BranchEvent(this));

    }
    @Override
    public void delete() {
        dao.delete(this);
    }

    public static List<Branch> allBranches(){
        return dao.queryForAll();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Builds the header image URL from Core's storage settings and the branch Core currently
     * holds; the core parameter is not read.
     */
    public String getPic(Core core){
        return Core.instance.awsUrl + Core.instance.environment + "/" + Core.instance.namespace + "/branches/" + Core.instance.branch.id + "/assets/club_info_header.png";
    }
}
