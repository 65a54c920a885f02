// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): one player's
// connection to the server. A connection with a client is the integrated client's; a remote one
// keeps the payloads it received. Uses arrive here and fire Fabric API's use callbacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;

public class class_3244 {
    public class_3222 field_14140;
    private final class_310 client;
    private final List<class_8710> received = new ArrayList<>();
    private final List<Map.Entry<class_2960, byte[]>> rawReceived = new ArrayList<>();

    public class_3244(class_3222 player, class_310 client) {
        this.field_14140 = player;
        this.client = client;
    }

    public class_310 getClient() {
        return client;
    }

    public List<class_8710> received() {
        return received;
    }

    /** Packets the client sent on a channel without a payload type, with their bytes. */
    public List<Map.Entry<class_2960, byte[]>> rawReceived() {
        return rawReceived;
    }

    /** The player used an entity with a hand. */
    public class_1269 useEntity(class_1297 entity, class_1268 hand) {
        return UseEntityCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand, entity, new class_3966(entity));
    }

    /** The player used a block face with a hand. */
    public class_1269 useBlock(class_1268 hand, class_3965 hit) {
        return UseBlockCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand, hit);
    }
}
