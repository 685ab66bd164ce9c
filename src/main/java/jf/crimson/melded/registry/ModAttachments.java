/*
 * Declares four NeoForge data attachment types under the melded namespace. Each is a string-keyed
 * map: two map to integers and two to booleans. Each holder gets its own empty HashMap the first
 * time the attachment is read. Each map is saved through an unbounded-map Codec and copied when
 * its holder dies and is recreated. Each supplier resolves only after ATTACHMENT_TYPES has been
 * registered on the mod event bus and registration has run.
 */
package jf.crimson.melded.registry;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attachment types for tracking player progression.
 */
public final class ModAttachments {

    /**
     * Lowest tier; with MAX_MATERIAL_TIER it names an inclusive range of five tiers, 1 through 5,
     * but nothing in this class clamps the values stored in UNLOCKED_MATERIAL_TIERS to that range.
     */
    public static final int MIN_MATERIAL_TIER = 1;
    public static final int MAX_MATERIAL_TIER = 5;

    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private ModAttachments() {
    }

    /**
     * Entries added here get ids such as melded:unlocked_material_tiers, and those ids are the
     * keys the serialized maps are saved under.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(
            NeoForgeRegistries.ATTACHMENT_TYPES, "melded"
    );

    /**
     * Map of material name -> tier unlocked.
     * Key = material name, Value = highest tier unlocked for that material.
     */
    public static final Supplier<AttachmentType<Map<String, Integer>>> UNLOCKED_MATERIAL_TIERS =
            ATTACHMENT_TYPES.register("unlocked_material_tiers", () ->
                    AttachmentType.<Map<String, Integer>>builder(() -> new HashMap<String, Integer>())
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT))
                            .copyOnDeath()
                            .build()
            );

    /**
     * Map of tool type name -> unlocked status.
     */
    public static final Supplier<AttachmentType<Map<String, Boolean>>> UNLOCKED_TOOL_TYPES =
            ATTACHMENT_TYPES.register("unlocked_tool_types", () ->
                    AttachmentType.<Map<String, Boolean>>builder(() -> new HashMap<String, Boolean>())
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.BOOL))
                            .copyOnDeath()
                            .build()
            );

    /**
     * Map of base material name -> unlocked status.
     */
    public static final Supplier<AttachmentType<Map<String, Boolean>>> UNLOCKED_MATERIALS =
            ATTACHMENT_TYPES.register("unlocked_materials", () ->
                    AttachmentType.<Map<String, Boolean>>builder(() -> new HashMap<String, Boolean>())
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.BOOL))
                            .copyOnDeath()
                            .build()
            );

    /**
     * Map of challenge ID -> progress count.
     * Key = challenge ID, Value = number of uses toward completion.
     */
    public static final Supplier<AttachmentType<Map<String, Integer>>> CHALLENGE_PROGRESS =
            ATTACHMENT_TYPES.register("challenge_progress", () ->
                    AttachmentType.<Map<String, Integer>>builder(() -> new HashMap<String, Integer>())
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT))
                            .copyOnDeath()
                            .build()
            );
}
