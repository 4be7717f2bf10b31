package ie.calbenor.fennec.bodytransformationsstudio.utis;

import com.squareup.picasso.Picasso;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import javax.inject.Inject;

/**
 * Where the branch's remote image assets live, and their local caches.
 */
public class AssetLoader {

    /**
     * Base URL of the current branch's assets, e.g. ".../dev/<namespace>/branches/<id>/assets/";
     * null until a branch is known.
     */
    public static String basePath;

    @Inject
    public AssetLoader() {
        // Only fills basePath; when it is already set it stays unchanged.
        updatePath();
    }

    /**
     * Builds basePath for the current namespace and branch, unless it is already set.
     */
    public static void updatePath() {
        Core core = Core.instance;
        // Needs Core.instance set; while no branch is known basePath stays null and a later call
        // can fill it.
        if (basePath == null && core.branch != null) {
            basePath = core.awsUrl + core.environment + "/" + core.getNamespace() + "/branches/" + core.branch.id + "/assets/";
        }
    }

    /**
     * Forgets every cached image: the downloaded asset files and Picasso's memory cache.
     */
    public static void clearCache() {
        for (RemoteAsset asset : RemoteAsset.values()) {
            asset.getFile(Core.instance).delete();
        }
        // The new Picasso is published before the old one shuts down, so readers of Core.picasso
        // never get the stopped instance.
        Picasso old = Core.picasso;
        Core.picasso = new Picasso.Builder(Core.instance).build();
        old.shutdown();
    }
}
