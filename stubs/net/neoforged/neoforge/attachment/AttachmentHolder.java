// Stand-in for NeoForge's AttachmentHolder: a map of attachment values; getData creates and keeps the default.
// Minecraft's Entity extends it. The serializable ones are written and read by their codec, keyed by their id.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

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

    // For the host: the serializable attachments, each encoded by its codec under its registry id (a player's data).
    @SuppressWarnings("unchecked")
    public final JsonObject serializeAttachments() {
        JsonObject saved = new JsonObject();
        attachments.forEach((type, value) -> {
            if (type.codec != null) {
                // Saved as JSON here; NeoForge writes attachments as NBT.
                saved.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), ((AttachmentType<Object>) type).codec
                        .encodeStart(JsonOps.INSTANCE, value).getOrThrow(message -> new IllegalStateException(message)));
            }
        });
        return saved;
    }

    // For the host: reads back what serializeAttachments wrote; ids no longer registered are skipped.
    public final void deserializeAttachments(JsonObject saved) {
        saved.entrySet().forEach(entry -> {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(entry.getKey()));
            if (type != null && type.codec != null) {
                attachments.put(type, type.codec.parse(JsonOps.INSTANCE, entry.getValue())
                        .getOrThrow(message -> new IllegalStateException(message)));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(AttachmentType<T> type, Object value) {
        DynamicOps<JsonElement> ops = JsonOps.INSTANCE;
        return type.codec.encodeStart(ops, (T) value)
                .flatMap(json -> type.codec.parse(ops, json))
                .getOrThrow(message -> new IllegalStateException("Cannot copy attachment: " + message));
    }
}
