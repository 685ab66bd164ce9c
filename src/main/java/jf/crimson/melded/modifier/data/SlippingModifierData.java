package jf.crimson.melded.modifier.data;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * State for the slipping modifier.
 *
 * @param dimension      dimension key that owns the momentum state
 * @param ticksRemaining ticks of momentum left to apply
 * @param momentum       momentum vector to apply
 */
public record SlippingModifierData(
        ResourceKey<Level> dimension,
        int ticksRemaining,
        Vec3 momentum
) {
}
