// Stand-in for Minecraft's Connection (Mojang name) with the packet listener's part: a link to the
// integrated client or a remote one (keeps what it gets); uses post Forge's events.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Connection {
    public ServerPlayer player;
    private final Minecraft client;
    private final List<Object> received = new ArrayList<>();

    public Connection(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
    }

    public Minecraft getClient() { return client; }
    public List<Object> received() { return received; }

    public InteractionResult useEntity(Entity target, InteractionHand hand) {
        return result(new PlayerInteractEvent.EntityInteract(player, hand, target));
    }

    public InteractionResult useBlock(InteractionHand hand, BlockHitResult hit) {
        return result(new PlayerInteractEvent.RightClickBlock(player, hand, hit));
    }

    /** A cancelled use gives the event's result; otherwise nothing here acts on it. */
    private static InteractionResult result(PlayerInteractEvent event) {
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : InteractionResult.PASS;
    }
}
