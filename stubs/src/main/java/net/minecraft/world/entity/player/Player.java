// Stand-in for Minecraft's Player (Mojang name, SRG members): a named player, right-handed here.
package net.minecraft.world.entity.player;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, String name) {
        super(BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "player")), level);
        this.name = name;
    }

    @Override
    public Component m_7755_() { return Component.literal(name); }
    /**
     * Always right here; in the game players may set the main arm to left.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public abstract boolean m_5833_();
}
