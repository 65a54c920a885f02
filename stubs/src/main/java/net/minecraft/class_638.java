// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's copies of the
// entities of the server level it plays, brought in line with the server on each client tick.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_638 extends class_1937 {
    private final class_3218 source;

    public class_638(class_3218 source) {
        this.source = source;
    }

    @Override
    public boolean method_8608() {
        return true;
    }

    /** New server entities get a copy made from their type and NBT; gone ones are removed. */
    public void syncFromServer() {
        Set<Integer> present = new HashSet<>();
        for (class_1297 serverEntity : source.getEntities()) {
            present.add(serverEntity.method_5628());
            class_1297 copy = method_8469(serverEntity.method_5628());
            if (copy == null) {
                copy = serverEntity instanceof class_1657 player
                        ? new class_742(this, player.method_5477().getString())
                        : serverEntity.method_5864().method_5883(this);
                copy.method_5838(serverEntity.method_5628());
                spawnEntity(copy);
            }
            copyState(serverEntity, copy);
        }
        for (class_1297 copy : getEntities()) {
            if (!present.contains(copy.method_5628())) {
                copy.discard();
            }
        }
    }

    static void copyState(class_1297 from, class_1297 to) {
        to.method_5651(from.method_5647(new class_2487()));
        to.field_5960 = from.field_5960;
        to.setSneaking(from.method_5715());
        if (from instanceof class_1657 fromPlayer && to instanceof class_742 toPlayer) {
            for (int slot = 0; slot <= class_1661.OFF_HAND_SLOT; slot++) {
                toPlayer.method_31548().setStack(slot, fromPlayer.method_31548().method_5438(slot));
            }
            toPlayer.method_31548().selectedSlot = fromPlayer.method_31548().selectedSlot;
            toPlayer.setMainArm(fromPlayer.method_6068());
            toPlayer.setSpectator(fromPlayer.method_7325());
        }
    }
}
