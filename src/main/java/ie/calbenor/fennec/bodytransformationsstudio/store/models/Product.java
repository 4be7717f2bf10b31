/*
 * Holds catalog products for the current branch, fetched from the backend through Retrofit and
 * cached locally with ORMLite. loadAll and loadById store each product they receive, which first
 * links and saves its presentations, then pass the stored objects to a SyncCallback. getById reads
 * only the local table, so it finds a product only after a load method has stored it. The DAO,
 * every request and every image URL depend on Core.instance and its current branch being set.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ProductResponse;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class Product extends Model implements IModel {
    private static RuntimeExceptionDao<Product, String> dao = Core.instance.getDao(Product.class);

    @SerializedName("_id")
    @DatabaseField(id = true)
    @Expose
    public String id;

    @DatabaseField
    @Expose
    public String name;

    @DatabaseField
    @Expose
    public String description;

    /**
     * Not a column: when a product is queried, ORMLite fills it from Presentation rows whose
     * product column holds this id, while from JSON Gson fills it directly.
     */
    @ForeignCollectionField
    @Expose
    public Collection<Presentation> presentations;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;


    /**
     * Built from Core settings and the current branch, not from the stored branch field; e.g.
     * environment "dev", namespace "ns", branch "b1" and id "p9" give awsUrl followed by
     * "dev/ns/branches/b1/products/p9/default.png".
     */
    public String getImage() {
        return Core.instance.awsUrl +
                Core.instance.environment + "/" +
                Core.instance.namespace + "/branches/" +
                Core.instance.branch.id + "/products/" +
                id + "/default.png";
    }

    @Override
    public void save() {
        // Every save assigns the product to the branch active now, replacing any branch it had.
        branch = Core.instance.branch;
        // Presentations are written first, each linked to this product; the product row is written
        // after them.
        savePresentations();
        this.dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        this.dao.delete(this);
    }

    public void savePresentations () {
        if( this.presentations != null ){
            for (Presentation presentation :
                    this.presentations) {
                presentation.product = this;
                presentation.save();
            }
        }
    }

    public static void getAll(SyncCallback<List<Product>> cb) {
        // No local cache is used; products are always loaded from the backend
        List<Product> products = null;
        if (products != null && !products.isEmpty()) {
            cb.onFinishSync(products);
        } else {
            loadAll(cb);
        }
    }

    public static void getById(String id, SyncCallback<Product> cb) {
        // Reads the local table synchronously and calls cb on this same thread; ORMLite returns
        // null when no row has this id, and cb receives that null.
        Product product = dao.queryForId(id);
        cb.onFinishSync(product);
    }

    public static void loadAll(final SyncCallback<List<Product>> cb) {


        // Requests the products of the current branch; Retrofit later calls success or failure
        // with the outcome.
        Core.instance.getRestService(BackendAdapter.class).getProducts(Core.instance.branch.id, new Callback<List<ProductResponse>>() {
            @Override
            public void success(List<ProductResponse> productResponses, Response response) {
                Timber.d(response.getUrl());

                try {
                    // A null response body yields an empty list, so cb still receives a list.
                    List<Product> productList = new ArrayList<>(productResponses != null ? productResponses.size() : 0);
                    if (productResponses != null) {
                        for (ProductResponse pResponse :
                                productResponses) {
                            // Each product is stored, with its presentations, before it is added,
                            // so the list handed on follows response order and is already cached.
                            pResponse.product.save();
                            productList.add(pResponse.product);
                        }
                    }
                    if (cb != null) {
                        cb.onFinishSync(productList);
                    }
                } catch (Exception ex) {
                    // An exception while saving ends the loop; it is logged here and cb is not
                    // called.
                    Timber.e(ex.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getMessage());
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    public static void loadById(String id, final SyncCallback<Product> cb) {
        User user = Core.instance.user;

        Core.instance.getRestService(BackendAdapter.class).getProductById(
                id,
                new Callback<ProductResponse>() {
                    @Override
                    public void success(ProductResponse prodResponse, Response response) {
                        Timber.d(response.getUrl());
                        Product product = prodResponse.product;
                        // The product is saved only when the response holds one; cb receives the
                        // product, possibly null, in either case.
                        if (product != null) {
                            product.save();
                            Timber.d("Product updated " + product.name);
                        }
                        if (cb != null) {
                            cb.onFinishSync(product);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error.getMessage());
                    }
                }
        );
    }
}
