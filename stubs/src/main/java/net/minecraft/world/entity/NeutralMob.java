// Stand-in for Minecraft's NeutralMob (Mojang name, SRG members): a mob that can hold anger.
package net.minecraft.world.entity;

public interface NeutralMob {
    void m_21662_();
}
