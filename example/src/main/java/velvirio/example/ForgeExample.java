/*
 * Runs the carry scenario in Forge's loading order. First the manifest's modId is checked against
 * the @Mod value, the mod is constructed through the loading context, and the item RegisterEvent
 * is posted on its mod bus. Only after that is the placeholder read. Then a server, level, player
 * and baby wolf are set up, followed by a sneaking main-hand use, three Forge ticks at yaw 90, and
 * uses on a north face and a top face; show prints the wolf's flags and the client's active carry
 * hand after each step.
 */
package velvirio.example;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import velvirio.client.state.BabyCarryState;
import velvirio.forge.VelviRioForge;
import velvirio.forge.registry.PuppiesItemsForge;

/**
 * The host's part for the Forge start: the mod constructed as Forge does, the item registry event
 * on its mod bus, then a server with one player, its client and a baby wolf on Forge's events.
 */
public final class ForgeExample {
    private ForgeExample() {
    }

    public static void main(String[] args) throws IOException {
        // Throws IllegalStateException before anything is constructed when mods.toml is absent,
        // has no modId, or names an id other than the @Mod value.
        ModsToml.findMod("mods.toml", VelviRioForge.class.getAnnotation(Mod.class).value());
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.construct(VelviRioForge.class);
        // Read before the registry event, for comparison with the line after it.
        System.out.println("placeholder before the registry event: " + PuppiesItemsForge.CARRY_PLACEHOLDER.isPresent());
        // Posted on the bus the loading context returned, so listeners the mod's constructor added
        // to that bus receive it.
        context.getModEventBus().post(new RegisterEvent(ForgeRegistries.ITEMS));
        System.out.println("placeholder registered as " + ForgeRegistries.ITEMS.m_7981_(PuppiesItemsForge.CARRY_PLACEHOLDER.get()));
        // Looks up the channel by the name punchy_puppies:main and prints its protocol version.
        System.out.println("channel protocol " + NetworkRegistry.channel(new ResourceLocation("punchy_puppies", "main")).version());

        MinecraftServer server = new MinecraftServer(true);
        ServerLevel level = server.createLevel();
        // Started after the level exists and before the player joins.
        server.startForge();
        ServerPlayer player = new ServerPlayer(level, "Alex");
        player.setPos(0.0, 64.0, 0.0);
        // placeNewPlayer returns the Connection that the uses below go through.
        Connection connection = server.m_6846_().placeNewPlayer(player, new Minecraft());
        TamableAnimal wolf = (TamableAnimal) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "wolf")).create(level);
        wolf.setBaby(true);
        wolf.setPos(1.0, 64.0, 2.0);
        level.addFreshEntity(wolf);

        // Left on for the block uses too.
        player.setShiftKeyDown(true);
        System.out.println("use wolf: " + connection.useEntity(wolf, InteractionHand.MAIN_HAND));
        show("picked up", wolf);
        player.m_146922_(90.0F);
        // Only the server ticks; no client tick runs in this scenario.
        for (int i = 0; i < 3; i++) {
            server.tickForge();
        }
        show("3 ticks, player at yaw 90", wolf);
        // North face first, then the top face at (4.5, 64.0, 4.5).
        System.out.println("use north face: " + connection.useBlock(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(4.5, 64.5, 4.0), Direction.NORTH)));
        System.out.println("use top face: " + connection.useBlock(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(4.5, 64.0, 4.5), Direction.UP)));
        show("put down", wolf);
        server.stopForge();
    }

    /**
     * Reads BabyCarryState.getActiveHand at call time, so each line shows the client's view next
     * to the server entity's flags.
     */
    private static void show(String step, TamableAnimal wolf) {
        System.out.printf("-- %s: wolf %s tags %s invisible %s noGravity %s noPhysics %s sits %s; client hand %s%n",
                step, wolf.m_20182_(), wolf.m_19880_(), wolf.m_20145_(), wolf.m_20068_(), wolf.f_19794_, wolf.m_21825_(),
                BabyCarryState.getActiveHand());
    }
}
