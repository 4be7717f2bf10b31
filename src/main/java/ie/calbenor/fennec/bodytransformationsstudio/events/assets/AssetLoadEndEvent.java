package ie.calbenor.fennec.bodytransformationsstudio.events.assets;

import ie.calbenor.fennec.bodytransformationsstudio.utis.RemoteAsset;

/**
 * Event object holding the RemoteAsset whose load has ended, and nothing more.
 */
public class AssetLoadEndEvent {

    public RemoteAsset asset;

    public AssetLoadEndEvent(RemoteAsset pAsset){
        asset = pAsset;
    }
}
