// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named values of a few types,
// written to and read from a binary form (one type byte, the name, the value; 0 ends the compound).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class class_2487 {
    private static final byte END = 0, BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, STRING = 8, LIST = 9, COMPOUND = 10;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public boolean getBoolean(String key) {
        // Only a stored byte counts here. Minecraft's compound reads a boolean from any numeric
        // tag, so an int 1 is true there but false in this stub.
        return values.get(key) instanceof Byte b && b != 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        // Only an Integer value comes back, and any other stored number gives 0 in this stub.
        // Minecraft's compound converts any numeric tag, and its float and double getters do the
        // same.
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Float f ? f : 0.0F;
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Double d ? d : 0.0;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void putStringList(String key, List<String> value) {
        values.put(key, new ArrayList<>(value));
    }

    @SuppressWarnings("unchecked")
    public List<String> getStringList(String key) {
        return values.get(key) instanceof List<?> list ? (List<String>) list : List.of();
    }

    public void putUuid(String key, UUID value) {
        // The UUID is kept as two longs under key+"Most" and key+"Least". Minecraft stores a UUID
        // as one int array under the key itself.
        values.put(key + "Most", value.getMostSignificantBits());
        values.put(key + "Least", value.getLeastSignificantBits());
    }

    public UUID getUuid(String key) {
        if (!(values.get(key + "Most") instanceof Long most) || !(values.get(key + "Least") instanceof Long least)) {
            return null;
        }
        return new UUID(most, least);
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            byte type = value instanceof Byte ? BYTE : value instanceof Integer ? INT : value instanceof Long ? LONG
                    : value instanceof Float ? FLOAT : value instanceof Double ? DOUBLE : value instanceof String ? STRING
                    : value instanceof List ? LIST : COMPOUND;
            out.writeByte(type);
            out.writeUTF(entry.getKey());
            switch (type) {
                case BYTE -> out.writeByte((Byte) value);
                case INT -> out.writeInt((Integer) value);
                case LONG -> out.writeLong((Long) value);
                case FLOAT -> out.writeFloat((Float) value);
                case DOUBLE -> out.writeDouble((Double) value);
                case STRING -> out.writeUTF((String) value);
                case LIST -> {
                    List<?> list = (List<?>) value;
                    // Here a list writes only its count before the strings. Minecraft's list
                    // format writes the element type byte first.
                    out.writeInt(list.size());
                    for (Object item : list) {
                        out.writeUTF((String) item);
                    }
                }
                default -> ((class_2487) value).write(out);
            }
        }
        out.writeByte(END);
    }

    public static class_2487 read(DataInput in) throws IOException {
        class_2487 tag = new class_2487();
        for (byte type = in.readByte(); type != END; type = in.readByte()) {
            String key = in.readUTF();
            Object value = switch (type) {
                case BYTE -> in.readByte();
                case INT -> in.readInt();
                case LONG -> in.readLong();
                case FLOAT -> in.readFloat();
                case DOUBLE -> in.readDouble();
                case STRING -> in.readUTF();
                case LIST -> {
                    List<String> list = new ArrayList<>();
                    for (int i = in.readInt(); i > 0; i--) {
                        list.add(in.readUTF());
                    }
                    yield list;
                }
                case COMPOUND -> read(in);
                default -> throw new IOException("Unknown tag type " + type);
            };
            tag.values.put(key, value);
        }
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
