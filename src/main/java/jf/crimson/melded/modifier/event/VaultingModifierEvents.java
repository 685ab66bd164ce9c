package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.VaultingModifier;
import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Implements the {@code modifier.vaulting} tool modifier (level I-III).
 *
 * - On melee hit: pulls the attacker toward the target, scaled by modifier level.
 *   - Higher level = greater pull distance and speed.
 */
@EventBusSubscriber(modid = "melded")
public final class VaultingModifierEvents {

    /**
     * At level 1 the pull is 0.20 of the centre-to-centre offset, and each further level adds
     * 0.15, so level 3 gives 0.50.
     */
    private static final double LEVEL_ONE_STRENGTH = 0.20D;
    private static final double STRENGTH_PER_EXTRA_LEVEL = 0.15D;
    /**
     * This caps the length of the added velocity vector. For example, a target 4 blocks away at
     * level 3 gives 0.5 × 4 = 2.0, which is scaled down to 1.5.
     */
    private static final double MAX_PULL_SPEED = 1.5D;
    private static final int VAULTING_COLOR = 0xCFBADC;

    private VaultingModifierEvents() {
    }

    // ================================================================================================================
    // Event Handlers
    // ================================================================================================================

    /**
     * Apply vaulting pull to the attacker after dealing damage.
     *
     * @param event incoming damage event
     */
    @SubscribeEvent
    public static void onDamageDealt(LivingDamageEvent.Post event) {
        final ServerPlayer attacker;

        // The attacker is the player who caused the damage. During an unwieldy self-hit it is the
        // player recorded by UnwieldyModifierEvents instead.
        if (event.getSource().getEntity() instanceof ServerPlayer sourcePlayer) {
            attacker = sourcePlayer;
        } else if (UnwieldyModifierEvents.isApplyingSelfHit()) {
            attacker = UnwieldyModifierEvents.getSelfHitAttacker();
        } else return;

        // The recorded self-hit attacker can be null. In that case nothing happens.
        if (attacker == null) return;

        final boolean unwieldySelfHit = UnwieldyModifierEvents.isApplyingSelfHit();

        // Outside self-hits, only direct hits count. Damage whose direct entity is not the player,
        // such as a projectile, gives no pull.
        if (!unwieldySelfHit) {
            final Entity directEntity = event.getSource().getDirectEntity();
            if (directEntity != attacker) return;
        }

        final LivingEntity target = event.getEntity();
        // A player damaging themself is ignored unless it comes through the unwieldy self-hit
        // path.
        if (target == attacker && !unwieldySelfHit) return;
        // A hit whose final damage is zero or less never triggers a pull.
        if (event.getNewDamage() <= 0.0f) return;

        final ItemStack tool = unwieldySelfHit
                ? UnwieldyModifierEvents.getSelfHitTool()
                : SplittingModifierEvents.getDamageTool(attacker);

        final int level = getLevel(tool);
        // Unwieldy self-hits never pull, whatever the tool's level.
        if (level <= 0 || unwieldySelfHit) return;

        pullAttackerTowardTarget(attacker, target, level);
    }

    // ================================================================================================================
    // Helpers
    // ================================================================================================================

    /**
     * Pull the attacker toward the specified target with magnitude based on modifier level.
     *
     * @param attacker attacker entity
     * @param target target entity
     * @param level modifier level
     */
    private static void pullAttackerTowardTarget(ServerPlayer attacker, LivingEntity target, int level) {
        // Aiming from body centre to body centre lets a height difference produce vertical pull.
        final Vec3 from = attacker.position().add(0.0D, attacker.getBbHeight() * 0.5D, 0.0D);
        final Vec3 to = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        Vec3 direction = to.subtract(from);
        final double distance = direction.length();

        // When the centres nearly coincide there is no usable direction, so the method returns.
        if (distance < 0.0001D) return;

        final double strength = LEVEL_ONE_STRENGTH + (level - 1) * STRENGTH_PER_EXTRA_LEVEL;
        Vec3 pull = direction.scale(strength);
        final double pullSpeed = pull.length();
        if (pullSpeed > MAX_PULL_SPEED) pull = pull.scale(MAX_PULL_SPEED / pullSpeed);

        // The pull is added to the current velocity, not substituted for it.
        attacker.setDeltaMovement(attacker.getDeltaMovement().add(pull));
        // Flagging the player makes the server send the new velocity to the client.
        attacker.hurtMarked = true;
        attacker.hasImpulse = true;

        // An upward pull clears the fall distance gathered so far, so landing after the vault does
        // not count the earlier drop.
        if (pull.y > 0.0D) {
            attacker.fallDistance = 0.0f;
        }

        // The streaks run opposite the pull. Their count is 16, 20 or 24 for levels 1 to 3.
        ParticleEffects.directionalStreaks(
                attacker,
                VAULTING_COLOR,
                12 + (level * 4),
                attacker.getBbWidth() * 0.80D,
                pull.scale(-1.0D),
                0.20D
        );
    }

    // ================================================================================================================
    // Modifier helpers
    // ================================================================================================================

    /**
     * @param stack item stack
     * @return true if tool has vaulting modifier
     */
    public static boolean hasVaulting(ItemStack stack) {
        return getLevel(stack) > 0;
    }

    /**
     * @param stack item stack
     * @return vaulting level of tool (0 if not present)
     */
    public static int getLevel(ItemStack stack) {
        // The stored level is clamped to at most 3, and 0 means the modifier is absent.
        return Math.min(3, ToolModifierLevels.getLevel(stack, VaultingModifier.ID));
    }

}
