/*
 * Redirects lightning toward players holding a conductive tool. When a bolt joins a server level,
 * the handler looks for a living, non-spectator player within 128 blocks whose main-hand stack has
 * the conductive trait and whose eye position sees the sky. The nearest such player gets the bolt:
 * the held tool is fully charged, the bolt moves onto the player and becomes visual only, and the
 * player takes one point of lightning damage instead.
 */
package jf.crimson.melded.event;

import java.util.Comparator;
import java.util.List;

import jf.crimson.melded.modifier.state.ConductiveToolState;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "melded")
public final class ConductiveLightningEvents {

    private static final double ATTRACTION_RADIUS = 128.0D;

    private ConductiveLightningEvents() {
    }

    @SubscribeEvent
    public static void attractLightning(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)
                || !(event.getEntity() instanceof LightningBolt lightning)) {
            return;
        }

        // inflate grows the box by 128 on every side, so the search area is a cube rather than a
        // sphere, and a player 120 blocks away on two axes still qualifies.
        List<Player> candidates = serverLevel.getEntitiesOfClass(
                Player.class,
                lightning.getBoundingBox().inflate(ATTRACTION_RADIUS),
                ConductiveLightningEvents::isHoldingConductiveTool);
        // Squared distance orders the candidates the same way true distance would, without a
        // square root.
        Player target = candidates.stream()
                .min(Comparator.comparingDouble(player -> player.distanceToSqr(lightning)))
                .orElse(null);
        if (target == null) {
            return;
        }

        ItemStack heldStack = target.getMainHandItem();
        ConductiveToolState.fullyCharge(heldStack);
        lightning.setPos(target.getX(), target.getY(), target.getZ());
        // A visual-only bolt deals no damage of its own, so the single point of damage below is
        // the only harm the target takes.
        lightning.setVisualOnly(true);
        target.hurt(serverLevel.damageSources().lightningBolt(), 1.0F);
    }

    private static boolean isHoldingConductiveTool(Player player) {
        if (!player.isAlive()
                || player.isSpectator()
                || !ConductiveToolState.hasConductive(player.getMainHandItem())) {
            return false;
        }

        // Sky access is tested at eye height, so a player under a one-block roof is skipped even
        // if their feet are in the open.
        BlockPos skyCheckPos = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
        return player.level().canSeeSky(skyCheckPos);
    }
}
