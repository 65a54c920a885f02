/*
 * Extends the carry state message with the carried entity's type id and a data tag. The fixed
 * fields (active flag, carrier id, entity id, hand flag) come first, then an optional type id
 * behind a presence boolean, then the tag. active fills every field, while inactive leaves the
 * type id and tag null, and write and the buffer constructor must keep this exact order.
 */
package velvirio.network;

import net.minecraft.class_1268;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Sync for petting carry state.
 * When active, includes the entity type and NBT of the carried animal.
 */
public record PettingCarrySyncPayload(
        boolean active,
        int carrierEntityId,
        int entityId,
        byte handFlag,
        class_2960 entityTypeId,  // nullable when inactive
        class_2487 entityTag      // nullable when inactive
) implements class_8710 {
    public static final class_8710.class_9154<PettingCarrySyncPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("punchy_puppies", "petting_carry_sync"));
    public static final class_9139<class_9129, PettingCarrySyncPayload> STREAM_CODEC =
            class_8710.method_56484(PettingCarrySyncPayload::write, PettingCarrySyncPayload::new);

    public PettingCarrySyncPayload(class_9129 buffer) {
        // Java evaluates arguments left to right, so the presence boolean is read before the type
        // id and both are read before the tag, matching write; reordering these arguments would
        // desynchronise the stream.
        this(buffer.readBoolean(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.readByte(),
                buffer.readBoolean() ? buffer.method_10810() : null,
                buffer.method_10798());
    }

    public static PettingCarrySyncPayload active(int carrierEntityId, int entityId, class_1268 hand,
                                                  class_2960 entityTypeId, class_2487 entityTag) {
        // The hand is encoded the same way resolvedHand decodes it: field_5810 gives 1, everything
        // else gives 0.
        byte flag = (byte)(hand == class_1268.field_5810 ? 1 : 0);
        return new PettingCarrySyncPayload(true, carrierEntityId, entityId, flag, entityTypeId, entityTag);
    }

    public static PettingCarrySyncPayload inactive(int carrierEntityId) {
        return new PettingCarrySyncPayload(false, carrierEntityId, -1, (byte) 0, null, null);
    }

    public class_1268 resolvedHand() {
        return this.handFlag == 1 ? class_1268.field_5810 : class_1268.field_5808;
    }

    public void write(class_9129 buffer) {
        buffer.method_52964(this.active);
        buffer.method_10804(this.carrierEntityId);
        buffer.method_10804(this.entityId);
        buffer.method_52997(this.handFlag);
        // The presence flag lets a null entityTypeId survive the round trip; when it is false, the
        // reader returns null without consuming an id.
        buffer.method_52964(this.entityTypeId != null);
        if (this.entityTypeId != null) {
            buffer.method_10812(this.entityTypeId);
        }
        // The tag is written with no presence flag of its own and is read back by method_10798 as
        // the last argument of the constructor.
        buffer.method_10794(this.entityTag);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
