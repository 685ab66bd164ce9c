// Stand-in for Minecraft's SoundType: a block's volume, pitch and sounds.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRASS = of("grass");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType SAND = of("sand");
    public static final SoundType WOOL = of("wool");
    public static final SoundType AMETHYST_CLUSTER = of("amethyst_cluster");
    public static final SoundType BASALT = of("basalt");
    public static final SoundType HONEY_BLOCK = of("honey_block");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
            SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F, sound(name, "break"), sound(name, "step"), sound(name, "place"),
                sound(name, "hit"), sound(name, "fall"));
    }

    private static SoundEvent sound(String name, String action) {
        // Each event here is a new instance that is not registered, while Minecraft's sound types
        // hold the registered SoundEvents constants.
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + "." + action));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * Only the place and step sounds can be read back here, while Minecraft's SoundType also has
     * getters for the break, hit and fall sounds.
     */
    public SoundEvent getPlaceSound() {
        return placeSound;
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }
}
