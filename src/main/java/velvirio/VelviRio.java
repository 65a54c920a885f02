/*
 * Holds shared constants: an identifier string, a logger named by it, and a debug flag read once
 * from a JVM system property.
 */
package velvirio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VelviRio {
    public static final String MOD_ID = "punchy_puppies";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final boolean PETTING_DEBUG = Boolean.getBoolean("punchy_puppies.pettingDebug");

    private VelviRio() {
    }
}
