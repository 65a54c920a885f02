package velvirio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.Vec3;

/**
 * What the Forge and NeoForge carry tests set and check on an entity of the Mojang-named
 * stand-in: carry markers, and the state a refusal must leave as it was.
 */
public final class MojangWolf {
    public static final String TAG = "punchy_puppies_carried";

    private MojangWolf() {
    }

    /** Position, tags, flags, and for a tamable its sitting and owner. */
    public static String state(Entity e) {
        String sitting = e instanceof TamableAnimal t ? " " + t.m_21827_() + t.m_21825_() + t.getOwnerUUID() : "";
        return e.m_20182_() + " " + e.m_19880_() + e.m_20145_() + e.m_20068_() + e.f_19794_ + sitting;
    }

    /** Marks the wolf as a carry left behind: tag, flags, no AI, sitting. */
    public static void corrupt(TamableAnimal wolf) {
        wolf.m_20049_(TAG);
        wolf.m_6842_(true);
        wolf.m_20242_(true);
        wolf.m_21557_(true);
        wolf.m_21839_(true);
        wolf.m_21837_(true);
    }

    public static void assertReleased(TamableAnimal wolf) {
        assertFalse(wolf.m_19880_().contains(TAG) || wolf.m_20145_() || wolf.m_20068_() || wolf.f_19794_ || wolf.m_21525_());
    }

    public static void assertRecovered(TamableAnimal wolf) {
        assertReleased(wolf);
        assertFalse(wolf.m_21827_() || wolf.m_21825_());
    }

    public static void assertVec(double x, double y, double z, Vec3 actual) {
        assertTrue(actual.m_82520_(-x, -y, -z).m_82556_() < 1.0E-8, actual::toString);
    }
}
