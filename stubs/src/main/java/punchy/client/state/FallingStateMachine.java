// Stand-in for the Punchy animation mod's FallingStateMachine: counts the ticks the local player
// has been falling (off the ground, moving down).
package punchy.client.state;

import net.minecraft.class_310;
import net.minecraft.class_746;

public final class FallingStateMachine {
    private int fallTicks;

    public void tick(class_310 client) {
        class_746 p = client == null ? null : client.field_1724;
        fallTicks = p != null && !p.isOnGround() && p.getVelocity().field_1351 < 0.0 ? fallTicks + 1 : 0;
    }

    public int getFallTicks() {
        return fallTicks;
    }
}
