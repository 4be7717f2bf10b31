/*
 * Keeps facility records in the local table with their category links, and fetches missing ones
 * from the backend. save tags the facility with the current branch, rebuilds its FacilityCategory
 * rows from the category id list, writes the row and posts a FacilityEvent. getById answers from
 * the table and falls back to loadById, which requests the facility for the current branch over
 * Retrofit and saves the first result before handing it to the callback.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.FacilityResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.FacilityEvent;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@DatabaseTable
public class Facility extends TimeBookable {

    /**
     * Set when the class is first loaded, so Core.instance must already exist at that point.
     */
    private static RuntimeExceptionDao<Facility, String> dao = Core.instance.getDao(Facility.class);

    public Facility() {
    }

    @Override
    public void save() {
        branch = Core.instance.branch;
        List<FacilityCategory> facilityCategories = null;

        // A null list leaves the stored links untouched; an empty list deletes them all and adds
        // none.
        if(categories != null){
            RuntimeExceptionDao<Category,String> categoryDao = Core.instance.getDao(Category.class);
            // Old links are removed first so a category dropped from the list does not linger.
            facilityCategories = Core.instance.getDao(FacilityCategory.class).queryForEq("related_id",id);

            for(FacilityCategory facilityCategory:facilityCategories){
                facilityCategory.delete();
            }

            for(String categoryId:categories){
                Category current = categoryDao.queryForId(categoryId);
                // An unknown id gets a stub Category holding only the id, so the link has a row to
                // point at, and a category fetch for facilities is started to fill it in.
                if(current == null){
                    current = new Category();
                    current.id = categoryId;
                    current.save();
                    Core.instance.syncHelper.fetchCategoriesForModel("facilities",null);
                }

                FacilityCategory facilityCategory = new FacilityCategory();
                facilityCategory.category = current;
                facilityCategory.related = this;
                facilityCategory.save();

            }


        }

        // The link rows are written before this row, and the event is posted after both.
        Core.instance.getDao(Facility.class).createOrUpdate(this);
        Core.instance.bus.post(new FacilityEvent(this));
    }

    @Override
    public void delete() {
        dao.delete(this);

    }

    @Override
    public Class<? extends TimeBookable> getModel() {
        return Facility.class;
    }

    @Override
    public String getPic() {
        // awsUrl and environment are joined with nothing between them, so any separator has to be
        // part of awsUrl.
        return Core.instance.awsUrl + Core.instance.environment + "/" + Core.instance.namespace + "/branches/" + Core.instance.branch.id + "/facilities/" + id + "/default.png";
    }

    @Override
    public Class getCategoryRelationClass() {
        return FacilityCategory.class;
    }

    /**
     * Only a miss in the local table costs a network request, and in that case cb is called later,
     * from the Retrofit callback.
     */
    public static void getById(String id, SyncCallback<Facility> cb){
        Facility facility = dao.queryForId(id);
        if(facility == null){
            loadById(id,cb);
        }else{
            if(cb != null){
                cb.onFinishSync(facility);
            }
        }
    }

    public static void loadById(String id, final SyncCallback<Facility> cb){
        BackendAdapter adapter = Core.instance.getRestService(BackendAdapter.class);
        adapter.getFacility(Core.instance.branch.id, id, new Callback<List<FacilityResponse>>() {
            @Override
            public void success(List<FacilityResponse> facilityResponse, Response response) {
                Timber.d(response.getUrl());
                // An empty response reports null to cb.
                if (!facilityResponse.isEmpty()) {
                    // Only the first entry is used; any others in the list are ignored.
                    FacilityResponse fResponse = facilityResponse.get(0);
                    fResponse.facility.save();
                    if(cb != null) {
                        cb.onFinishSync(fResponse.facility);
                    }
                } else if(cb != null) {
                    cb.onFinishSync(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getMessage());
                if(cb != null){
                    cb.onError(error);
                }

            }
        });
    }

}
