package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Config;

/**
 * Event carrying a Config in a public field set by the constructor.
 */
public class ConfigEvent {

    public Config config;

    public ConfigEvent(Config pConfig){
        config = pConfig;
    }
}
