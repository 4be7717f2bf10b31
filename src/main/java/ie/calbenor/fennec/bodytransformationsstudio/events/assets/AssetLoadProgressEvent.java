package ie.calbenor.fennec.bodytransformationsstudio.events.assets;

import ie.calbenor.fennec.bodytransformationsstudio.utis.RemoteAsset;

/**
 * Event holding a RemoteAsset with its load progress and size, both boxed Integers that the
 * constructor accepts as null.
 */
public class AssetLoadProgressEvent {
    public RemoteAsset asset;
    public Integer progress;
    public Integer size;

    public AssetLoadProgressEvent(RemoteAsset pAsset, Integer pProgress, Integer pSize){
        asset = pAsset;
        progress = pProgress;
        size = pSize;
    }
}
