package ie.calbenor.fennec.bodytransformationsstudio.injectors;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import javax.inject.Singleton;

/**
 * The JSON parser shared by the app and the default REST adapter: snake_case keys, only @Expose'd
 * fields, and the backend's date-time format ("yyyy-MM-dd HH:mm:ss", local time), so that times of
 * day (news ages, transaction times) are kept; day values come as that day's 00:00:00. Also
 * registers the injection targets BasicModule does not list.
 */
@Module(
        injects = {
                Core.class,
                Splash.class
        },
        library = true
)
public class ParserModule {

    @Provides
    @Singleton
    Gson provideGson() {
        // A field named createdAt maps to "created_at". Fields without @Expose are skipped when
        // reading and when writing.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }
}
