/*
 * Declares the mod's particle types in the melded namespace and ties each to its options class's
 * serialization. Each holder's supplier builds an anonymous ParticleType subclass, since vanilla
 * ParticleType leaves codec() and streamCodec() abstract: the MapCodec serves textual and data
 * forms such as the particle command, and the StreamCodec writes the options into network packets.
 * Nothing is built until PARTICLE_TYPES is attached to an event bus. All eleven entries follow the
 * same shape, so a new type needs static CODEC and STREAM_CODEC fields on its options class.
 */
package jf.crimson.melded.registry;

import com.mojang.serialization.MapCodec;

import jf.crimson.melded.particle.AbsorbParticleOptions;
import jf.crimson.melded.particle.AuraParticleOptions;
import jf.crimson.melded.particle.BubbleParticleOptions;
import jf.crimson.melded.particle.DirectionalStreakParticleOptions;
import jf.crimson.melded.particle.DripParticleOptions;
import jf.crimson.melded.particle.FirstPersonToolSparkParticleOptions;
import jf.crimson.melded.particle.HeartParticleOptions;
import jf.crimson.melded.particle.OutwardParticleOptions;
import jf.crimson.melded.particle.ShardParticleOptions;
import jf.crimson.melded.particle.StreakParticleOptions;
import jf.crimson.melded.particle.ToolSparkParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
    /**
     * Must stay above the holders that call register on it, since static fields initialise top to
     * bottom.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "melded");

    /**
     * Registered as melded:streak. The false argument is vanilla's override-limiter flag, so these
     * particles stay subject to the client's distance and particle-setting culling instead of
     * being forced to spawn.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<StreakParticleOptions>> STREAK =
            PARTICLE_TYPES.register("streak", () -> new ParticleType<StreakParticleOptions>(false) {
                @Override
                public MapCodec<StreakParticleOptions> codec() {
                    return StreakParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, StreakParticleOptions> streamCodec() {
                    return StreakParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:aura; only the options class differs from the streak entry, so
     * per-particle data lives entirely in AuraParticleOptions.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<AuraParticleOptions>> AURA =
            PARTICLE_TYPES.register("aura", () -> new ParticleType<AuraParticleOptions>(false) {
                @Override
                public MapCodec<AuraParticleOptions> codec() {
                    return AuraParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, AuraParticleOptions> streamCodec() {
                    return AuraParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:heart; the melded namespace keeps it apart from vanilla's heart
     * particle, so both ids can exist together.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<HeartParticleOptions>> HEART =
            PARTICLE_TYPES.register("heart", () -> new ParticleType<HeartParticleOptions>(false) {
                @Override
                public MapCodec<HeartParticleOptions> codec() {
                    return HeartParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, HeartParticleOptions> streamCodec() {
                    return HeartParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:directional_streak, a separate type from melded:streak with its own
     * options class, so the two can carry different fields.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<DirectionalStreakParticleOptions>> DIRECTIONAL_STREAK =
            PARTICLE_TYPES.register("directional_streak", () -> new ParticleType<DirectionalStreakParticleOptions>(false) {
                @Override
                public MapCodec<DirectionalStreakParticleOptions> codec() {
                    return DirectionalStreakParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, DirectionalStreakParticleOptions> streamCodec() {
                    return DirectionalStreakParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:shard with ShardParticleOptions supplying both codecs.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ShardParticleOptions>> SHARD =
            PARTICLE_TYPES.register("shard", () -> new ParticleType<ShardParticleOptions>(false) {
                @Override
                public MapCodec<ShardParticleOptions> codec() {
                    return ShardParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, ShardParticleOptions> streamCodec() {
                    return ShardParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:bubble; as with heart, the namespace prevents a clash with vanilla's
     * bubble id.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<BubbleParticleOptions>> BUBBLE =
            PARTICLE_TYPES.register("bubble", () -> new ParticleType<BubbleParticleOptions>(false) {
                @Override
                public MapCodec<BubbleParticleOptions> codec() {
                    return BubbleParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, BubbleParticleOptions> streamCodec() {
                    return BubbleParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:absorb; its options and codecs come from AbsorbParticleOptions.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<AbsorbParticleOptions>> ABSORB =
            PARTICLE_TYPES.register("absorb", () -> new ParticleType<AbsorbParticleOptions>(false) {
                @Override
                public MapCodec<AbsorbParticleOptions> codec() {
                    return AbsorbParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, AbsorbParticleOptions> streamCodec() {
                    return AbsorbParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:outward; its options and codecs come from OutwardParticleOptions.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<OutwardParticleOptions>> OUTWARD =
            PARTICLE_TYPES.register("outward", () -> new ParticleType<OutwardParticleOptions>(false) {
                @Override
                public MapCodec<OutwardParticleOptions> codec() {
                    return OutwardParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, OutwardParticleOptions> streamCodec() {
                    return OutwardParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:drip with DripParticleOptions; unlike vanilla's per-fluid dripping
     * types, it is one registry entry.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<DripParticleOptions>> DRIP =
            PARTICLE_TYPES.register("drip", () -> new ParticleType<DripParticleOptions>(false) {
                @Override
                public MapCodec<DripParticleOptions> codec() {
                    return DripParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, DripParticleOptions> streamCodec() {
                    return DripParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:tool_spark. Its first-person variant below is a distinct type, so the
     * two can use different options classes.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ToolSparkParticleOptions>> TOOL_SPARK =
            PARTICLE_TYPES.register("tool_spark", () -> new ParticleType<ToolSparkParticleOptions>(false) {
                @Override
                public MapCodec<ToolSparkParticleOptions> codec() {
                    return ToolSparkParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, ToolSparkParticleOptions> streamCodec() {
                    return ToolSparkParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Registered as melded:first_person_tool_spark; it uses the same non-forced limiter setting as
     * every other entry here.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<FirstPersonToolSparkParticleOptions>> FIRST_PERSON_TOOL_SPARK =
            PARTICLE_TYPES.register("first_person_tool_spark", () -> new ParticleType<FirstPersonToolSparkParticleOptions>(false) {
                @Override
                public MapCodec<FirstPersonToolSparkParticleOptions> codec() {
                    return FirstPersonToolSparkParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, FirstPersonToolSparkParticleOptions> streamCodec() {
                    return FirstPersonToolSparkParticleOptions.STREAM_CODEC;
                }
            });

    private ModParticles() {
    }
}
