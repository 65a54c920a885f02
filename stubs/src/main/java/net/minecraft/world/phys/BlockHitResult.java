// Stand-in for Minecraft's BlockHitResult (Mojang name, SRG members): a hit on one face of a block.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;

    public BlockHitResult(Vec3 location, Direction direction) {
        super(location);
        this.direction = direction;
    }

    @Override
    public Type m_6662_() { return Type.BLOCK; }
    public Direction m_82434_() { return direction; }
}
