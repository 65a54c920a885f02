/*
 * Packs a carry state for the network as a boolean on/off flag, a carrier entity id, a carried
 * entity id and a one-byte hand flag. The active and inactive factories build instances. The
 * buffer constructor must read fields in the same order write puts them out, because STREAM_CODEC
 * joins exactly those two methods to send the payload under TYPE.
 */
package velvirio.network;

import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CarrySyncPayload(boolean active, int carrierEntityId, int entityId, byte handFlag) implements class_8710 {
    public static final class_8710.class_9154<CarrySyncPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("punchy_puppies", "carry_sync"));
    public static final class_9139<class_9129, CarrySyncPayload> STREAM_CODEC = class_8710.method_56484(CarrySyncPayload::write, CarrySyncPayload::new);

    public CarrySyncPayload(class_9129 buffer) {
        this(buffer.readBoolean(), buffer.method_10816(), buffer.method_10816(), buffer.readByte());
    }

    public static CarrySyncPayload active(int carrierEntityId, int entityId, class_1268 hand) {
        // Any hand other than field_5810, null included, gives flag 0.
        byte flag = (byte)(hand == class_1268.field_5810 ? 1 : 0);
        return new CarrySyncPayload(true, carrierEntityId, entityId, flag);
    }

    public static CarrySyncPayload inactive(int carrierEntityId) {
        // An inactive payload always carries entity id -1 and flag 0, so readers should check
        // active before using them.
        return new CarrySyncPayload(false, carrierEntityId, -1, (byte)0);
    }

    public class_1268 resolvedHand() {
        // Only flag 1 maps to field_5810; 0 or any other byte read off the wire yields field_5808.
        return this.handFlag == 1 ? class_1268.field_5810 : class_1268.field_5808;
    }

    public void write(class_9129 buffer) {
        buffer.method_52964(this.active);
        buffer.method_10804(this.carrierEntityId);
        buffer.method_10804(this.entityId);
        buffer.method_52997(this.handFlag);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
