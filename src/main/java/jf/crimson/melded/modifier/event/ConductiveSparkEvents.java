/*
 * Sends spark particles from ParticleEffects around server players who hold a Conductive tool in
 * the main hand during a thunderstorm, but only when the block at eye height can see the sky.
 * Bursts are checked every sixth tick, pass a random roll, and hold one or two sparks.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "melded")
public final class ConductiveSparkEvents {
    private ConductiveSparkEvents() {
    }

    @SubscribeEvent
    public static void spawnConductiveSparks(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !player.level().isThundering()
                || !player.isAlive()
                || player.isSpectator()) {
            return;
        }

        // The sky check uses the block at eye height, so a player standing under a roof gets no
        // sparks.
        BlockPos skyCheckPos = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
        if (!player.level().canSeeSky(skyCheckPos)) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        if (!ConductiveToolState.hasConductive(tool)) {
            return;
        }

        // Only ticks that are multiples of 6 continue. A float above 0.55 stops the burst, so
        // about 55% of those ticks spawn sparks.
        if (player.tickCount % 6 != 0 || player.getRandom().nextFloat() > 0.55F) {
            return;
        }

        // nextInt(2) gives 0 or 1, so each burst holds 1 or 2 sparks.
        ParticleEffects.conductiveToolSparks(player, 1 + player.getRandom().nextInt(2));
    }
}
