/*
 * Holds the branch's theme colours as hex strings keyed by name and turns them into Android ARGB
 * ints. getAll serves the local table and falls back to loadAll only when it is empty. loadAll
 * fetches the assets for Core's namespace and branch, saves each colour and hands the list to the
 * callback. getById parses a stored code and, when the row is absent or unparsable, uses the app's
 * colour resource of the same name. Each save ties the row to Core's current branch and posts a
 * ColorEvent.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import android.content.res.Resources;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.AssetsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.ColorEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class Color extends Model implements IModel {
    private static RuntimeExceptionDao<Color, String> dao = Core.instance.getDao(Color.class);
    /**
     * Reflection over the generated colour resources, which defaultColorByName scans for a field
     * matching a colour id.
     */
    private static Field[] fields = R.color.class.getDeclaredFields();
    private static Resources resources = Core.instance.getResources();
    private static String packageName = Core.instance.getPackageName();

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String code;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @Override
    public void save() {
        this.branch = Core.instance.branch;
        dao.createOrUpdate(this);
        Core.instance.bus.post(new ColorEvent());
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    public static void getAll(SyncCallback<List<Color>> cb) {
        List<Color> colors = dao.queryForAll();
        if (colors == null || colors.isEmpty())
            loadAll(cb);
        else
            cb.onFinishSync(colors);
    }

    public static void deleteAll(){
        dao.delete(dao.queryForAll());
    }

    public static int getById(String id) {
        int c;
        Color color = dao.queryForId(id);
        try {
            // Parsing as a long lets eight-digit values above Integer.MAX_VALUE parse; the cast
            // keeps the low 32 bits, e.g. #FF336699 gives 4281558681, then -13408615, an opaque
            // ARGB int. A missing row also lands in the catch.
            c = (int) Long.parseLong(color.code.replace("#", ""), 16);
        } catch (Exception e) {
            Timber.e("Error parsing color, use default" + color);
            c = defaultColorByName(id);
        }
        return c;
    }

    /**
     * Rescales brightness in HSV: V becomes 0.20 + (0.80 - factor/8) * V, so V 1.0 stays 1.0 with
     * factor 0 and becomes 0.75 with factor 2; hue and saturation are kept.
     */
    public static int shade(int color, float factor) {
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        hsv[2] = 0.20f + (0.80f - factor / 8.0f) * hsv[2];
        return android.graphics.Color.HSVToColor(hsv);
    }

    public static int getByHexCode(String hexCode) {
        // Stays 0 when the string cannot be parsed, which as an ARGB int is fully transparent
        // black.
        int color = 0;
        try {
            color = (int) Long.parseLong(hexCode.replace("#", ""), 16);
        } catch (Exception ex) {
            Timber.e("Error parsing color from hex, use default");
        }
        return color;
    }

    public static void loadAll(final SyncCallback<List<Color>> cb){

        Core.instance.getRestService(BackendAdapter.class).getAssets(Core.instance.namespace, Core.instance.branch.id, new Callback<AssetsResponse>() {
            @Override
            public void success(AssetsResponse assetsResponse, Response response) {
                Timber.d("Fetched Assets In " + response.getUrl());

                List<Color> colors = new ArrayList<Color>();

                try{
                    if(assetsResponse.success){
                        // Each map entry becomes a Color with the key as id and the value as code;
                        // a failing entry is logged and skipped, so the list can be shorter than
                        // the map.
                        for (String str : assetsResponse.colors.keySet()) {
                            try {
                                String color = assetsResponse.colors.get(str);
                                Color c = new Color();
                                c.id = str;
                                c.code = color;
                                c.save();
                                colors.add(c);
                            } catch (Exception e) {
                                Timber.e("Color " + str + " not supported.");
                            }
                        }

                        if(cb!=null) cb.onFinishSync(colors);
                        return;
                    }
                }catch (Exception ex){
                    Timber.e(ex.getMessage(),ex);
                }

                // Reached when success is false or reading the response threw; the server's
                // message becomes the error's cause.
                if(cb!=null) cb.onError(RetrofitError.unexpectedError(response.getUrl(),new Exception(assetsResponse.message)));

            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e("Error Fetching Assets ",error);
                if(cb!=null) cb.onError(error);
            }
        });
    }

    private static int defaultColorByName(String name) {
        int color = 0;
        try {
            for (Field field : fields) {
                if (field.getName().equalsIgnoreCase(name)) {
                    // The name match is case-insensitive; the resource is then resolved by the
                    // field's own name and its string value parsed as hex, and 0 is returned when
                    // no field matches.
                    int id = resources.getIdentifier(field.getName(), "color", packageName);
                    String hex = Core.instance.getString(id);
                    color = (int) Long.parseLong(hex.replace("#", ""), 16);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return color;
    }

    public static void removeAll() {
        dao.delete(dao.queryForAll());
        Timber.d("All colors removed from internal database");
    }

}
