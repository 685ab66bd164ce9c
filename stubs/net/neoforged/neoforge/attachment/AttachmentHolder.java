// Stand-in for NeoForge's AttachmentHolder: a map of attachment values; getData creates and keeps the default.
// Minecraft's Entity extends it.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> Objects.requireNonNull(type.defaultValueSupplier.get()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return Optional.ofNullable((T) attachments.get(type));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, Objects.requireNonNull(data));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    // For the host: copies the attachments to a new holder (a respawned player); on death only copyOnDeath ones.
    // Values are copied through their codec, as the game does.
    public final void copyAttachmentsTo(AttachmentHolder target, boolean isDeath) {
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            AttachmentType<?> type = entry.getKey();
            if (type.codec == null || (isDeath && !type.copyOnDeath)) {
                continue;
            }
            target.attachments.put(type, copy(type, entry.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(AttachmentType<T> type, Object value) {
        DynamicOps<JsonElement> ops = JsonOps.INSTANCE;
        return type.codec.encodeStart(ops, (T) value)
                .flatMap(json -> type.codec.parse(ops, json))
                .getOrThrow(message -> new IllegalStateException("Cannot copy attachment: " + message));
    }
}
