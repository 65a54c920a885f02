// Stand-in for the hamster mod's player mixin: keeps which hamster the player is petting.
package adorablehamsterpets.mixin;

import adorablehamsterpets.PettingPlayer;
import net.minecraft.class_1657;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = class_1657.class, priority = 100)
public abstract class PlayerPettingMixin implements PettingPlayer {
    @Unique
    private int pettingHamsterId = -1;

    @Override
    public void ahp$startPettingHamster(int entityId) {
        pettingHamsterId = entityId;
    }

    @Override
    public void ahp$cancelPettingHamster() {
        pettingHamsterId = -1;
    }

    @Override
    public int ahp$getPettingHamsterId() {
        return pettingHamsterId;
    }
}
