/*
 * Spawns first-person spark particles from a conductive main-hand tool during thunderstorms,
 * checked on every client tick. Every condition must hold: a level and player exist, the camera is
 * first person, the level is thundering, the sky is visible from the eye block, and the held tool
 * has the conductive state. Emission is then throttled by tick count and chance.
 */
package jf.crimson.melded.client.event;

import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.particle.FirstPersonToolSparkParticleOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class FirstPersonConductiveSparkEvents {
    private static final int SPARK_COLOR = 0x00A4FDF0;

    private FirstPersonConductiveSparkEvents() {
    }

    @SubscribeEvent
    public static void spawnFirstPersonSparks(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !minecraft.options.getCameraType().isFirstPerson() || !minecraft.level.isThundering()) {
            return;
        }

        // The sky check uses the block at eye height, not at the feet.
        BlockPos skyCheckPos = BlockPos.containing(
            minecraft.player.getX(),
            minecraft.player.getEyeY(),
            minecraft.player.getZ()
        );
        if (!minecraft.level.canSeeSky(skyCheckPos)) {
            return;
        }

        ItemStack tool = minecraft.player.getMainHandItem();
        if (!ConductiveToolState.hasConductive(tool)) {
            return;
        }

        // This allows only every sixth player tick, and then passes when nextFloat is 0.55 or
        // less. That gives roughly a 55% chance on those ticks.
        if (minecraft.player.tickCount % 6 != 0 || minecraft.player.getRandom().nextFloat() > 0.55F) {
            return;
        }

        // nextInt(2) returns 0 or 1, so each emission spawns one or two particles.
        int count = 1 + minecraft.player.getRandom().nextInt(2);
        for (int index = 0; index < count; index++) {
            // Particles start at the player's eye position with zero velocity.
            minecraft.level.addParticle(
                new FirstPersonToolSparkParticleOptions(SPARK_COLOR),
                minecraft.player.getX(),
                minecraft.player.getEyeY(),
                minecraft.player.getZ(),
                0.0D,
                0.0D,
                0.0D
            );
        }
    }
}
