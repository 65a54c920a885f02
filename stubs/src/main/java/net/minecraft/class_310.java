// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client of this JVM,
// with its player, its world and its connection to the integrated server; its window, renderers
// and HUD draw one frame on request.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;

public class class_310 {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    /** The server side of this client's connection, while in a world. */
    public class_3244 serverConnection;
    private final class_1041 window = new class_1041(854, 480);
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_759 heldItemRenderer = new class_759();
    private final class_329 inGameHud = new class_329(this);
    private final class_4597 vertexConsumers = new class_4597() {
    };
    private class_332 lastDrawContext;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Runs a task on the client thread; this client has only the caller's thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public void joinWorld(class_3244 handler) {
        class_3222 player = handler.field_14140;
        field_1687 = new class_638((class_3218) player.method_37908());
        field_1724 = new class_746(field_1687, player.method_5477().getString());
        field_1724.method_5838(player.method_5628());
        field_1687.spawnEntity(field_1724);
        serverConnection = handler;
        field_1687.syncFromServer();
    }

    public void leaveWorld() {
        field_1724 = null;
        field_1687 = null;
        serverConnection = null;
    }

    /** One client tick: the world catches up with the server, then the end-of-tick event. */
    public void tick() {
        if (field_1687 != null) {
            field_1687.syncFromServer();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The local player uses an entity: the use callback runs on the client, then the server gets the use. */
    public class_1269 interactEntity(class_1297 entity, class_1268 hand) {
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(field_1724, field_1687, hand, entity, new class_3966(entity));
        class_1297 onServer = serverConnection.field_14140.method_37908().method_8469(entity.method_5628());
        class_1269 serverResult = onServer == null ? class_1269.field_5811 : serverConnection.useEntity(onServer, hand);
        return result != class_1269.field_5811 ? result : serverResult;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_759 getHeldItemRenderer() {
        return heldItemRenderer;
    }

    public class_329 getInGameHud() {
        return inGameHud;
    }

    public class_1007 getPlayerRenderer() {
        return entityRenderDispatcher.getPlayerRenderer();
    }

    /** The GUI context of the last frame drawn (its item draws), or null before the first. */
    public class_332 getLastDrawContext() {
        return lastDrawContext;
    }

    /**
     * Draws one frame while in a world, in the game's order: the world (every player in it, the
     * local one included, in third person through the dispatcher, the camera at the world's
     * origin), then the local player's hands in first person, then the HUD.
     */
    public void renderFrame(float tickDelta) {
        if (field_1687 == null || field_1724 == null) {
            return;
        }
        class_4587 worldMatrices = new class_4587();
        for (class_1297 entity : field_1687.getEntities()) {
            if (entity instanceof class_742 player) {
                class_243 pos = player.method_19538();
                entityRenderDispatcher.method_3954(player, pos.field_1352, pos.field_1351, pos.field_1350,
                        player.method_36454(), tickDelta, worldMatrices, vertexConsumers, FULL_BRIGHT);
            }
        }
        heldItemRenderer.renderHands(tickDelta, new class_4587(), vertexConsumers, field_1724, FULL_BRIGHT);
        lastDrawContext = new class_332(vertexConsumers);
        inGameHud.method_1759(lastDrawContext, new class_9779(tickDelta));
    }
}
