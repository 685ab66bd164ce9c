/*
 * Holds one static table of special modifiers keyed by each modifier's id, shared by every caller.
 * register adds one modifier and rejects a null modifier, a null id or a repeated id, while get,
 * contains and all only read the table. registerDefaults fills the table with the built-in
 * modifiers once, so it has to run before any lookup expects those ids to be present.
 */
package jf.crimson.melded.modifier.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import jf.crimson.melded.modifier.api.SpecialModifier;
import jf.crimson.melded.modifier.impl.AttunedModifier;
import jf.crimson.melded.modifier.impl.BleedingModifier;
import jf.crimson.melded.modifier.impl.BlessingModifier;
import jf.crimson.melded.modifier.impl.BouncyModifier;
import jf.crimson.melded.modifier.impl.CarrierModifier;
import jf.crimson.melded.modifier.impl.ConductiveModifier;
import jf.crimson.melded.modifier.impl.EnchantableModifier;
import jf.crimson.melded.modifier.impl.EnhancementModifier;
import jf.crimson.melded.modifier.impl.FireproofModifier;
import jf.crimson.melded.modifier.impl.HarvestModifier;
import jf.crimson.melded.modifier.impl.LacerationModifier;
import jf.crimson.melded.modifier.impl.LeechingModifier;
import jf.crimson.melded.modifier.impl.LuckyModifier;
import jf.crimson.melded.modifier.impl.MalleableModifier;
import jf.crimson.melded.modifier.impl.MendableModifier;
import jf.crimson.melded.modifier.impl.RadiantModifier;
import jf.crimson.melded.modifier.impl.ReachModifier;
import jf.crimson.melded.modifier.impl.ReapingModifier;
import jf.crimson.melded.modifier.impl.RelocationModifier;
import jf.crimson.melded.modifier.impl.ResistantModifier;
import jf.crimson.melded.modifier.impl.ReversalModifier;
import jf.crimson.melded.modifier.impl.SharpenedModifier;
import jf.crimson.melded.modifier.impl.SilkyModifier;
import jf.crimson.melded.modifier.impl.SiphonModifier;
import jf.crimson.melded.modifier.impl.SlippingModifier;
import jf.crimson.melded.modifier.impl.SmeltingModifier;
import jf.crimson.melded.modifier.impl.SplittingModifier;
import jf.crimson.melded.modifier.impl.StickyModifier;
import jf.crimson.melded.modifier.impl.SubmersiveModifier;
import jf.crimson.melded.modifier.impl.TakedownModifier;
import jf.crimson.melded.modifier.impl.UnwieldyModifier;
import jf.crimson.melded.modifier.impl.UppercutModifier;
import jf.crimson.melded.modifier.impl.VaultingModifier;
import jf.crimson.melded.modifier.impl.WeightedModifier;
import jf.crimson.melded.modifier.impl.WeightlessModifier;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Registry of special modifiers, keyed by id.
 */
public final class SpecialModifierRegistry {
    /**
     * The map keeps insertion order, so iterating it directly yields modifiers in the order they
     * were registered; only this class writes to it.
     */
    private static final Map<ResourceLocation, SpecialModifier> MODIFIERS = new LinkedHashMap<>();
    /**
     * Set by the first registerDefaults call so that every later call returns at once.
     */
    private static boolean defaultsRegistered;

    private SpecialModifierRegistry() {}

    /**
     * A null modifier or a null id throws NullPointerException before the table is touched.
     */
    public static void register(final SpecialModifier modifier) {
        Objects.requireNonNull(modifier, "modifier");
        final var id = Objects.requireNonNull(modifier.id(), "modifier id");
        // putIfAbsent keeps the first modifier stored for an id. A second modifier with the same
        // id is never stored, and the call throws instead of replacing the first.
        if (MODIFIERS.putIfAbsent(id, modifier) != null) {
            throw new IllegalStateException("Duplicate Melded special modifier: " + id);
        }
    }

    /**
     * Returns null for an id that was never registered, for example before registerDefaults has
     * run.
     */
    @Nullable
    public static SpecialModifier get(final ResourceLocation id) {
        return MODIFIERS.get(id);
    }

    public static boolean contains(final ResourceLocation id) {
        return MODIFIERS.containsKey(id);
    }

    /**
     * Returns an unmodifiable snapshot, so callers cannot change the registry and later
     * registrations do not show up in it. Map.copyOf does not promise to keep the registration
     * order.
     */
    public static Map<ResourceLocation, SpecialModifier> all() {
        return Map.copyOf(MODIFIERS);
    }

    /**
     * Registers 35 built-in modifiers in the listed order. The flag is set before any register
     * call, so if one of them throws on a duplicate id, the modifiers already added stay and later
     * calls do not retry the rest.
     */
    public static void registerDefaults() {
        if (defaultsRegistered) return;
        defaultsRegistered = true;
        register(new ConductiveModifier());
        register(new ReachModifier());
        register(new ReversalModifier());
        register(new SiphonModifier());
        register(new SmeltingModifier());
        register(new SharpenedModifier());
        register(new FireproofModifier());
        register(new AttunedModifier());
        register(new LuckyModifier());
        register(new LeechingModifier());
        register(new SplittingModifier());
        register(new EnchantableModifier());
        register(new VaultingModifier());
        register(new BleedingModifier());
        register(new WeightedModifier());
        register(new LacerationModifier());
        register(new CarrierModifier());
        register(new UnwieldyModifier());
        register(new WeightlessModifier());
        register(new ResistantModifier());
        register(new MalleableModifier());
        register(new MendableModifier());
        register(new EnhancementModifier());
        register(new SlippingModifier());
        register(new BlessingModifier());
        register(new TakedownModifier());
        register(new UppercutModifier());
        register(new BouncyModifier());
        register(new HarvestModifier());
        register(new RadiantModifier());
        register(new RelocationModifier());
        register(new SilkyModifier());
        register(new StickyModifier());
        register(new SubmersiveModifier());
        register(new ReapingModifier());
    }
}
