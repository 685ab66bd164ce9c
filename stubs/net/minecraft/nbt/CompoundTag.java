// Stand-in for Minecraft's CompoundTag: a string-keyed map of tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag put(String key, Tag tag) {
        // Stores a null tag without complaint, while the game's CompoundTag throws for a null
        // value.
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag);
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.getAsNumber() : 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public CompoundTag merge(CompoundTag other) {
        // Replaces nested compounds wholesale. The game's merge merges a compound into an existing
        // compound under the same key instead.
        other.tags.forEach((key, tag) -> tags.put(key, tag.copy()));
        return this;
    }

    @Override
    public CompoundTag copy() {
        return new CompoundTag().merge(this);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        // Keys appear unquoted and in insertion order. The game's text form sorts the keys and
        // quotes those that need it.
        tags.forEach((key, tag) -> builder.append(builder.length() > 1 ? "," : "").append(key).append(':').append(tag));
        return builder.append('}').toString();
    }
}
