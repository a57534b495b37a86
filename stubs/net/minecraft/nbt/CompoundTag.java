// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import com.google.gson.*;
import java.util.*;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void remove(String key) { tags.remove(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    /**
     * Minecraft also lets type 99 match any numeric tag; this check compares the id exactly, so 99
     * never matches.
     */
    public boolean contains(String key, int type) { return tags.containsKey(key) && tags.get(key).getId() == type; }

    public void putString(String key, String value) { tags.put(key, new ValueTag(TAG_STRING, value)); }
    public void putInt(String key, int value) { tags.put(key, new ValueTag(TAG_INT, value)); }
    public void putLong(String key, long value) { tags.put(key, new ValueTag(TAG_LONG, value)); }
    public void putBoolean(String key, boolean value) { tags.put(key, new ValueTag(TAG_BYTE, value ? (byte) 1 : (byte) 0)); }
    /**
     * The UUID is stored as one value under the int-array id, while Minecraft stores an array of
     * four ints and hasUUID also checks that length.
     */
    public void putUUID(String key, UUID value) { tags.put(key, new ValueTag(TAG_INT_ARRAY, value)); }

    public String getString(String key) { return value(key, TAG_STRING, ""); }
    public int getInt(String key) { return value(key, TAG_INT, 0); }
    public long getLong(String key) { return value(key, TAG_LONG, 0L); }
    public boolean getBoolean(String key) { return value(key, TAG_BYTE, (byte) 0) != 0; }
    public boolean hasUUID(String key) { return contains(key, TAG_INT_ARRAY); }
    public UUID getUUID(String key) { return value(key, TAG_INT_ARRAY, null); }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType)) return list;
        return new ListTag();
    }

    @SuppressWarnings("unchecked")
    private <T> T value(String key, byte type, T fallback) {
        return tags.get(key) instanceof ValueTag value && value.getId() == type ? (T) value.value() : fallback;
    }

    /** JSON form: each value as [typeId, value]; compounds as objects, lists as {"list": [...]}. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        tags.forEach((key, tag) -> json.add(key, toJson(tag)));
        return json;
    }

    private static JsonElement toJson(Tag tag) {
        if (tag instanceof CompoundTag compound) return compound.toJson();
        JsonArray array = new JsonArray();
        array.add(tag.getId());
        if (tag instanceof ListTag list) {
            JsonArray items = new JsonArray();
            list.forEach(item -> items.add(toJson(item)));
            array.add(items);
        } else {
            array.add(String.valueOf(((ValueTag) tag).value()));
        }
        return array;
    }

    /**
     * Reads only the JSON shape that toJson writes; Minecraft's CompoundTag has no JSON reader of
     * its own.
     */
    public static CompoundTag fromJson(JsonElement json) {
        CompoundTag tag = new CompoundTag();
        json.getAsJsonObject().entrySet().forEach(entry -> tag.tags.put(entry.getKey(), fromJsonValue(entry.getValue())));
        return tag;
    }

    private static Tag fromJsonValue(JsonElement json) {
        if (json.isJsonObject()) return fromJson(json);
        JsonArray array = json.getAsJsonArray();
        byte type = array.get(0).getAsByte();
        if (type == TAG_LIST) {
            ListTag list = new ListTag();
            array.get(1).getAsJsonArray().forEach(item -> list.add(fromJsonValue(item)));
            return list;
        }
        String raw = array.get(1).getAsString();
        return new ValueTag(type, switch (type) {
            case TAG_BYTE -> Byte.parseByte(raw);
            case TAG_INT -> Integer.parseInt(raw);
            case TAG_LONG -> Long.parseLong(raw);
            case TAG_STRING -> raw;
            case TAG_INT_ARRAY -> UUID.fromString(raw);
            default -> throw new IllegalArgumentException("Unknown tag type " + type);
        });
    }

    @Override public boolean equals(Object other) { return other instanceof CompoundTag tag && tag.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return toJson().toString(); }
}
