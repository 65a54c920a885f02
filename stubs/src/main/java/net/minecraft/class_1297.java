// Stand-in for Minecraft's Entity (intermediary class_1297): id, UUID, world, position, rotation,
// velocity, flags and command tags, saved to and loaded from NBT.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;

    private final class_1299<?> type;
    private class_1937 world;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    public float field_5982;
    public float field_6004;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    private boolean invisible;
    private boolean noGravity;
    public boolean field_5960;
    private boolean sneaking;
    private boolean removed;
    private final Set<String> commandTags = new HashSet<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public class_2561 method_5477() {
        // Literal text of the type id, unlike Minecraft, which gives a custom name or the
        // translated type name.
        return class_2561.literal(String.valueOf(type));
    }

    public class_1937 method_37908() {
        return world;
    }

    void setWorld(class_1937 world) {
        this.world = world;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public void method_5859(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Moves the entity to the given place and rotation. Into another world, as the host does, a copy
     * loaded from this entity's saved data (same UUID, new id) takes its place and this one is removed.
     */
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<?> flags, float yaw, float pitch) {
        class_1297 moved = this;
        if (world != target) {
            if (world != null) {
                moved = type.method_5883(target);
                moved.method_5651(method_5647(new class_2487()));
                discard();
            }
            target.spawnEntity(moved);
        }
        // The flags argument is ignored, so every coordinate and angle is absolute; in Minecraft
        // it marks which of them are relative.
        moved.method_5859(x, y, z);
        moved.method_36456(yaw);
        moved.method_36457(pitch);
        return true;
    }

    public double method_5858(class_1297 other) {
        return method_19538().method_1031(-other.x, -other.y, -other.z).method_1027();
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public class_243 getVelocity() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        this.velocity = new class_243(x, y, z);
    }

    public boolean isOnGround() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean method_5767() {
        return invisible;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean method_5740() {
        return noGravity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    public boolean method_31481() {
        return removed;
    }

    public boolean method_5805() {
        return !removed;
    }

    /** Removes the entity from its world for good. */
    public void discard() {
        removed = true;
        if (world != null) {
            world.removeEntity(this);
        }
    }

    protected float scale() {
        return 1.0F;
    }

    public float method_17681() {
        return type.getWidth() * scale();
    }

    public float method_17682() {
        return type.getHeight() * scale();
    }

    public class_243 method_33571() {
        // Eyes are always at 0.85 of the height, so a player's come to 0.85 × 1.8 = 1.53, unlike
        // Minecraft's 1.62.
        return new class_243(x, y + method_17682() * 0.85, z);
    }

    /** The unit look vector: yaw 0 looks along +z, pitch 90 straight down. */
    public class_243 method_5828(float tickDelta) {
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(yaw);
        // tickDelta is ignored, unlike Minecraft, which blends the previous and current angles.
        return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public class_2487 method_5647(class_2487 tag) {
        // Flat X, Y, Z, Yaw and Pitch keys and no velocity, unlike Minecraft's Pos, Rotation and
        // Motion lists.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putUuid("UUID", uuid);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invisible", invisible);
        tag.putBoolean("NoGravity", noGravity);
        tag.putStringList("Tags", java.util.List.copyOf(commandTags));
        writeCustomData(tag);
        return tag;
    }

    public void method_5651(class_2487 tag) {
        method_5859(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yaw = tag.getFloat("Yaw");
        pitch = tag.getFloat("Pitch");
        if (tag.getUuid("UUID") != null) {
            uuid = tag.getUuid("UUID");
        }
        onGround = tag.getBoolean("OnGround");
        invisible = tag.getBoolean("Invisible");
        noGravity = tag.getBoolean("NoGravity");
        commandTags.clear();
        commandTags.addAll(tag.getStringList("Tags"));
        readCustomData(tag);
    }

    protected void writeCustomData(class_2487 tag) {
    }

    protected void readCustomData(class_2487 tag) {
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}
