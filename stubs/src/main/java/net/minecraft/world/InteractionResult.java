// Stand-in for Minecraft's InteractionResult (Mojang name, SRG members): success or pass.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS;

    public boolean m_19077_() {
        return this == SUCCESS;
    }
}
