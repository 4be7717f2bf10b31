package ie.calbenor.fennec.bodytransformationsstudio.events.assets;

import ie.calbenor.fennec.bodytransformationsstudio.utis.RemoteAsset;

/**
 * Event holding the RemoteAsset whose load is starting, with its size as a boxed Integer.
 */
public class AssetLoadStartEvent {

    public RemoteAsset asset;
    public Integer size;

    public AssetLoadStartEvent(RemoteAsset pAsset, Integer pSize){
        asset = pAsset;
        size = pSize;
    }
}
