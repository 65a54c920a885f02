// Stand-in for Minecraft's Entity (Mojang name, SRG members): id, UUID, level, place, rotation,
// motion, flags and command tags.
package net.minecraft.world.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround, invisible, noGravity, shiftKeyDown, removed;
    public boolean f_19794_;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /**
     * Gives the type's registry id as text, where the game gives the custom name or the type's
     * translated name.
     */
    public Component m_7755_() { return Component.literal(String.valueOf(type)); }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) { setPos(x, y, z); }

    /**
     * Moves the entity to the given place and rotation. Into another level, as the host does, a copy
     * with this entity's state (same UUID, new id) takes its place and this one is removed.
     */
    public boolean m_264318_(ServerLevel target, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        Entity moved = this;
        if (level != target) {
            if (level != null) {
                moved = type.create(target);
                moved.restoreFrom(this);
                discard();
            }
            target.addFreshEntity(moved);
        }
        moved.setPos(x, y, z);
        moved.yRot = yRot;
        moved.xRot = xRot;
        return true;
    }

    /** Takes every field of the other entity's classes but its id, level and removal. */
    private void restoreFrom(Entity other) {
        // Copies every non-static, non-final field by reflection, unlike the game, which copies
        // only what the entity saves to its data.
        tags.addAll(other.tags);
        for (Class<?> c = other.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || (c == Entity.class && Set.of("id", "level", "removed").contains(field.getName()))) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(other));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_20256_(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public boolean onGround() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.add(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }
    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }

    /** Removes the entity from its level for good. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    protected float scale() { return 1.0F; }
    public float m_20206_() { return type.getHeight() * scale(); }
    /**
     * Eyes sit at 0.85 of the height for every entity, players too; a standing player in the game
     * has them at 1.62, not 1.53.
     */
    public Vec3 m_146892_() { return new Vec3(x, y + m_20206_() * 0.85, z); }

    /** The unit view vector: yaw 0 looks along +z, pitch 90 straight down. */
    public Vec3 m_20252_(float partialTick) {
        // The partial tick is ignored and the current rotation used; the game blends from the last
        // tick's rotation.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
