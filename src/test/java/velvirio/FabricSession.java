package velvirio;

import net.fabricmc.loader.impl.launch.knot.FabricLauncher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1296;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * One integrated server with one level, started after the loader stand-in has run the mod's
 * entrypoints, and a player "Alex" at (0, 64, 0) played by this JVM's client.
 */
public final class FabricSession {
    static {
        FabricLauncher.launch();
    }

    public final MinecraftServer server;
    public final class_3218 world;
    public final class_310 client = new class_310();
    public final class_3222 player;
    public final class_3244 connection;

    public FabricSession() {
        this(true);
    }

    public FabricSession(boolean singleplayer) {
        server = new MinecraftServer(singleplayer);
        world = server.createWorld("overworld");
        server.start();
        player = new class_3222(server, world, "Alex");
        player.method_5859(0.0, 64.0, 0.0);
        connection = server.connect(player, client);
    }

    /** A player on a remote client, which keeps what it receives. */
    public class_3222 remotePlayer(String name, class_3218 level) {
        class_3222 other = new class_3222(server, level, name);
        server.connect(other, null);
        return other;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> T spawn(String type, boolean baby, double x, double y, double z) {
        T entity = (T) class_7923.field_41177.method_17966(class_2960.method_60655("minecraft", type)).orElseThrow().method_5883(world);
        if (entity instanceof class_1296 passive) {
            passive.setBaby(baby);
        }
        entity.method_5859(x, y, z);
        world.spawnEntity(entity);
        return entity;
    }

    /** Alex sneaks and uses the entity with the main hand. */
    public class_1269 pickUp(class_1297 entity) {
        player.setSneaking(true);
        return connection.useEntity(entity, class_1268.field_5808);
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            client.tick();
        }
    }
}
