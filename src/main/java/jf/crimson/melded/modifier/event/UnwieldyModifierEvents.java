/*
 * Turns melee swings with an unwieldy tool into occasional hits on the wielder. Each swing is
 * rolled against a level-based chance and a per-player cooldown. The outcome is cached in a
 * short-lived per-player map so the later damage event and the splitting code can reuse it. A
 * self-hit either hurts the player directly and then chains the sticky, knockback, bouncy,
 * takedown and slipping effects, or passes the damage to the splitting code as scheduled bursts.
 * Thread-local flags mark the span of each self-inflicted hurt call, so this class's damage
 * handler skips it and other handlers can ask which player and tool caused it.
 */
package jf.crimson.melded.modifier.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SlippingModifier;
import jf.crimson.melded.modifier.impl.TakedownModifier;
import jf.crimson.melded.modifier.impl.UnwieldyModifier;
import jf.crimson.melded.network.UnwieldySelfHitPacket;
import jf.crimson.melded.tool.ModularToolDurability;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded")
public final class UnwieldyModifierEvents {
    /**
     * Higher levels self-hit less often but lock out for longer: level 1 is 60% with a 2-tick
     * cooldown, and level 3 is 20% with a 60-tick cooldown.
     */
    private static final double LEVEL_ONE_CHANCE = 0.60D;
    private static final double LEVEL_TWO_CHANCE = 0.40D;
    private static final double LEVEL_THREE_CHANCE = 0.20D;
    private static final int LEVEL_ONE_COOLDOWN_TICKS = 2;
    private static final int LEVEL_TWO_COOLDOWN_TICKS = 40;
    private static final int LEVEL_THREE_COOLDOWN_TICKS = 60;
    /**
     * A cached roll stays valid through its creation tick plus three more, because expiry is
     * compared with <=.
     */
    private static final int SWING_RESULT_LIFETIME_TICKS = 3;

    /**
     * Holds each player's latest swing roll. It is written on swing, read by the damage redirect
     * and by splitting, and removed on use, on expiry or on logout.
     */
    private static final Map<UUID, SwingResult> SWING_RESULTS = new HashMap<>();
    /**
     * Holds the game tick from which a player's next self-hit may succeed; with no entry, the next
     * roll only arms the cooldown.
     */
    private static final Map<UUID, Long> NEXT_ALLOWED_SELF_HIT = new HashMap<>();

    /**
     * Set only while a self-inflicted hurt call runs on this thread, so the damage it raises is
     * neither redirected nor rolled again.
     */
    private static final ThreadLocal<Boolean> APPLYING_SELF_HIT = ThreadLocal.withInitial(() -> false);
    /**
     * Lets other handlers read the player and a copy of the tool during that hurt call; both are
     * cleared in finally blocks.
     */
    private static final ThreadLocal<ServerPlayer> SELF_HIT_ATTACKER = new ThreadLocal<>();
    private static final ThreadLocal<ItemStack> SELF_HIT_TOOL = ThreadLocal.withInitial(() -> ItemStack.EMPTY);

    private UnwieldyModifierEvents() {
    }

    /**
     * Rolls directly, without reading or storing a swing result. Returns true whenever a self-hit
     * replaced the attack, even when the splitting damage came out at zero and nothing was
     * scheduled.
     */
    public static boolean processSpearAttack(ServerPlayer player, ItemStack tool) {
        if (APPLYING_SELF_HIT.get() || !player.isAlive() || player.isCreative()) {
            return false;
        }

        int level = getLevel(tool);
        if (level <= 0 || !rollSelfHit(player, level)) {
            return false;
        }

        // With splitting, no damage is dealt here; the bursts are scheduled with a crit flag
        // decided now, at the current attack strength.
        if (SplittingModifierEvents.hasSplitting(tool)) {
            float attackStrength = player.getAttackStrengthScale(0.5F);
            boolean crit = isSelfCritical(player, tool, attackStrength);
            float swingDamage = calculateSwingDamage(player, tool, attackStrength);
            if (swingDamage > 0.0F) {
                SplittingModifierEvents.scheduleUnwieldySelfBursts(player, tool, swingDamage, crit);
            }
            return true; // signal that the swing was hijacked
        }
        applyNormalSelfHit(player, tool);
        return true;
    }

    /**
     * Rolls once per swing and caches the result; further swing events inside the lifetime window
     * reuse that roll.
     */
    @SubscribeEvent
    public static void onAttackSwing(PlayerAttackSwingEvent event) {
        ServerPlayer player = event.getPlayer();
        // Creative, dead or re-entrant swings drop both the cached result and the cooldown, so the
        // next roll starts by arming a fresh cooldown.
        if (APPLYING_SELF_HIT.get() || !player.isAlive() || player.isCreative()) {
            SWING_RESULTS.remove(player.getUUID());
            NEXT_ALLOWED_SELF_HIT.remove(player.getUUID());
            return;
        }

        ItemStack tool = player.getMainHandItem();
        int level = getLevel(tool);
        UUID id = player.getUUID();
        // Swinging a tool without the modifier resets the cooldown state in the same way.
        if (level <= 0) {
            SWING_RESULTS.remove(id);
            NEXT_ALLOWED_SELF_HIT.remove(id);
            return;
        }

        long now = player.level().getGameTime();
        SwingResult existing = SWING_RESULTS.get(id);
        // Example: a roll stored at tick 100 expires at 103, so swings at ticks 101 to 103 return
        // here and a swing at 104 rolls again.
        if (existing != null && now <= existing.expiresAt()) {
            return;
        }
        SWING_RESULTS.remove(id);

        boolean selfHit = rollSelfHit(player, level);
        // A failed roll is stored too, so the following damage event reads "no redirect" instead
        // of finding nothing.
        SWING_RESULTS.put(id, new SwingResult(selfHit, now + SWING_RESULT_LIFETIME_TICKS));

        // Splitting tools only schedule bursts and never take the normal self-hit path below;
        // redirectAttack also skips them.
        if (SplittingModifierEvents.hasSplitting(tool)) {
            if (selfHit) {
                float attackStrength = player.getAttackStrengthScale(0.5F);
                boolean crit = isSelfCritical(player, tool, attackStrength);
                float swingDamage = calculateSwingDamage(player, tool, attackStrength);
                if (swingDamage > 0.0F) {
                    SplittingModifierEvents.scheduleUnwieldySelfBursts(player, tool, swingDamage, crit);
                }
            }
            return;
        }

        if (!selfHit) {
            return;
        }

        applyNormalSelfHit(player, tool);
    }

    /**
     * Performs no roll and no cooldown check, so every caller gets a self-hit. Each follow-up
     * effect runs only if hurt actually landed.
     */
    public static void applyNormalSelfHit(ServerPlayer player, ItemStack tool) {
        if (player.isCreative()) {
            return;
        }
        float attackStrength = player.getAttackStrengthScale(0.5F);
        boolean takedownCritical = isTakedownCritical(player, tool, attackStrength);
        float baseDamage = calculateSwingDamage(player, tool, attackStrength);
        if (baseDamage <= 0.0F) {
            return;
        }

        // The flags must be set before hurt so that redirectAttack ignores the damage event it
        // fires; the finally block resets them even if an effect throws.
        APPLYING_SELF_HIT.set(true);
        SELF_HIT_ATTACKER.set(player);
        // Stores a copy, so changes to the held stack, such as the durability loss below, do not
        // change what handlers see.
        SELF_HIT_TOOL.set(tool.copy());
        try {
            boolean damaged = player.hurt(player.damageSources().generic(), baseDamage);
            if (!damaged) {
                return;
            }

            StickyModifierEvents.applyToTarget(player, tool);
            PacketDistributor.sendToPlayer(player, UnwieldySelfHitPacket.INSTANCE);
            // The follow-up effects read the live main-hand stack rather than the copy, so
            // durability is taken from the item actually held.
            ItemStack origin = player.getMainHandItem();
            ModularToolDurability.damage(origin, 1, player);
            applySelfHitKnockback(player, origin, 0.4D);
            BouncyModifierEvents.applyToSelfHit(player, origin);
            if (takedownCritical) {
                applyTakedownSelfSlam(player, origin);
            }
            int slipLevel = ToolModifierLevels.getLevel(origin, SlippingModifier.ID);
            if (slipLevel > 0) {
                SlippingModifierEvents.applyToTarget(player, slipLevel);
            }
        } finally {
            SELF_HIT_TOOL.remove();
            SELF_HIT_ATTACKER.remove();
            APPLYING_SELF_HIT.remove();
        }
    }

    /**
     * Applies one splitting burst to the wielder, using damage the caller has already computed,
     * and returns whether it landed. Unlike the normal path, every effect uses the tool passed in,
     * and no durability is taken.
     */
    public static boolean applySplittingSelfHit(ServerPlayer player, ItemStack tool,
                                                DamageSource originalSource, float baseDamage) {
        if (!player.isAlive() || player.isCreative() || baseDamage <= 0.0F) {
            return false;
        }

        // Unlike isTakedownCritical, this check has no attack-strength threshold.
        boolean takedownCritical = ToolModifierLevels.getLevel(tool, TakedownModifier.ID) > 0
                && TakedownModifierEvents.isFallingForTakedown(player);

        APPLYING_SELF_HIT.set(true);
        SELF_HIT_ATTACKER.set(player);
        SELF_HIT_TOOL.set(tool.copy());
        try {
            // Reset invulnerability so the self-hit can land right after the burst hit.
            player.invulnerableTime = 0;
            // Rebuild source from original's type holder.
            DamageSource selfHitSource = new DamageSource(originalSource.typeHolder());
            boolean damaged = player.hurt(selfHitSource, baseDamage);
            if (!damaged) {
                return false;
            }

            StickyModifierEvents.applyToTarget(player, tool);
            PacketDistributor.sendToPlayer(player, UnwieldySelfHitPacket.INSTANCE);
            applySelfHitKnockback(player, tool, 0.4D);
            BouncyModifierEvents.applyToSelfHit(player, tool);
            if (takedownCritical) {
                applyTakedownSelfSlam(player, tool);
            }
            int slipLevel = ToolModifierLevels.getLevel(tool, SlippingModifier.ID);
            if (slipLevel > 0) {
                SlippingModifierEvents.applyToTarget(player, slipLevel);
            }
            return true;
        } finally {
            SELF_HIT_TOOL.remove();
            SELF_HIT_ATTACKER.remove();
            APPLYING_SELF_HIT.remove();
        }
    }

    /**
     * Runs at highest priority, so a canceled hit reaches no lower-priority handler. Only direct
     * melee from a non-creative server player qualifies; projectiles fail the direct-entity check.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void redirectAttack(LivingIncomingDamageEvent event) {
        // Skips damage raised by this class's own self-hit or by splitting bursts.
        if (APPLYING_SELF_HIT.get() || SplittingModifierEvents.isApplyingBurst()) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || player.isCreative()) {
            return;
        }
        if (event.getSource().getDirectEntity() != player) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == player || target.level().isClientSide || !target.isAlive()) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        if (SplittingModifierEvents.hasSplitting(tool)) {
            return;
        }

        if (hasSwingRedirect(player)) {
            event.setCanceled(true);
        }
        // Cleared whether or not the hit was canceled, so one swing result applies to at most one
        // hit on a target.
        clearSwingResult(player);
    }

    /**
     * Consumes the cached result if it is still valid; otherwise it rolls fresh, which can also
     * arm or restart the cooldown.
     */
    public static boolean consumeOrRollForSplitting(ServerPlayer player, ItemStack tool) {
        if (player.isCreative()) {
            SWING_RESULTS.remove(player.getUUID());
            NEXT_ALLOWED_SELF_HIT.remove(player.getUUID());
            return false;
        }
        SwingResult result = SWING_RESULTS.remove(player.getUUID());
        if (result != null && player.level().getGameTime() <= result.expiresAt()) {
            return result.selfHit();
        }
        int level = getLevel(tool);
        return level > 0 && rollSelfHit(player, level);
    }

    /**
     * Reads the result without consuming it; an expired entry is removed and counts as no
     * redirect.
     */
    public static boolean hasSwingRedirect(ServerPlayer player) {
        if (player.isCreative()) {
            SWING_RESULTS.remove(player.getUUID());
            NEXT_ALLOWED_SELF_HIT.remove(player.getUUID());
            return false;
        }
        SwingResult result = SWING_RESULTS.get(player.getUUID());
        if (result == null) {
            return false;
        }
        if (player.level().getGameTime() > result.expiresAt()) {
            SWING_RESULTS.remove(player.getUUID());
            return false;
        }
        return result.selfHit();
    }

    public static void clearSwingResult(ServerPlayer player) {
        SWING_RESULTS.remove(player.getUUID());
    }

    /**
     * Pushes the player opposite to the direction they face, on the horizontal plane only; a
     * reversal tool pushes toward the look direction instead.
     */
    private static void applySelfHitKnockback(ServerPlayer player, ItemStack tool, double baseStrength) {
        double dx = player.getLookAngle().x;
        double dz = player.getLookAngle().z;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Looking straight up or down leaves no horizontal direction, so no push is applied.
        if (len < 0.0001D) {
            return;
        }
        dx /= len;
        dz /= len;
        // Example: facing +X with a strength of 0.4 gives mx = -0.4 and mz = 0, before any
        // reversal flip.
        double strength = ReversalModifierEvents.getScaledKnockbackStrength(tool, baseStrength);
        double mx = -dx * strength;
        double mz = -dz * strength;
        if (ReversalModifierEvents.hasReversal(tool)) {
            mx = -mx;
            mz = -mz;
        }
        Vec3 vel = player.getDeltaMovement();
        // Vertical speed is raised to at least 0.25 but never lowered, so existing upward motion
        // is kept.
        player.setDeltaMovement(vel.x + mx, Math.max(vel.y, 0.25D), vel.z + mz);
        player.hasImpulse = true;
        player.hurtMarked = true;
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
    }

    /**
     * Example: attack damage 8 at strength 0.5 gives 8 × (0.2 + 0.25 × 0.8) = 3.2; at full
     * strength it gives 8, or 12 as a critical.
     */
    private static float calculateSwingDamage(ServerPlayer player, ItemStack tool, float attackStrength) {
        float base = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float scaled = base * (0.2F + attackStrength * attackStrength * 0.8F);
        if (isSelfCritical(player, tool, attackStrength)) {
            scaled *= 1.5F;
        }
        return scaled;
    }

    private static boolean isSelfCritical(ServerPlayer player, ItemStack tool, float attackStrength) {
        return isJumpCritical(player, attackStrength) || isTakedownCritical(player, tool, attackStrength);
    }

    private static boolean isTakedownCritical(ServerPlayer player, ItemStack tool, float attackStrength) {
        return attackStrength > 0.9F && ToolModifierLevels.getLevel(tool, TakedownModifier.ID) > 0
                && TakedownModifierEvents.isFallingForTakedown(player);
    }

    private static void applyTakedownSelfSlam(ServerPlayer player, ItemStack tool) {
        TakedownModifierEvents.applyQualifiedSlam(player, TakedownModifierEvents.getLevel(tool));
    }

    /**
     * A jump critical needs a charge above 0.9, some fall distance and being airborne, and the
     * player must not be climbing, in water, blind or riding.
     */
    private static boolean isJumpCritical(ServerPlayer player, float attackStrength) {
        return attackStrength > 0.9F && player.fallDistance > 0.0F && !player.onGround() && !player.onClimbable()
                && !player.isInWater() && !player.hasEffect(MobEffects.BLINDNESS) && !player.isPassenger();
    }

    /**
     * A miss keeps the existing cooldown, so rolls continue on each swing until one hits; only a
     * hit restarts the cooldown.
     */
    private static boolean rollSelfHit(ServerPlayer player, int level) {
        if (player.isCreative()) {
            return false;
        }
        UUID id = player.getUUID();
        long now = player.level().getGameTime();
        Long next = NEXT_ALLOWED_SELF_HIT.get(id);
        // A roll made with no cooldown entry never hits; it only starts the cooldown.
        if (next == null) {
            NEXT_ALLOWED_SELF_HIT.put(id, now + getCooldownTicks(level));
            return false;
        }
        if (now < next) {
            return false;
        }
        // Example at level 2: once the cooldown has passed, each roll hits 40% of the time, and a
        // hit at tick 500 blocks further hits until tick 540.
        boolean hit = player.getRandom().nextDouble() < getSelfHitChance(level);
        if (!hit) {
            return false;
        }
        NEXT_ALLOWED_SELF_HIT.put(id, now + getCooldownTicks(level));
        return true;
    }

    /**
     * Runs after each server tick. Swing results are removed when stale or when their player is
     * offline; cooldowns are removed only when the player is offline.
     */
    @SubscribeEvent
    public static void clearExpiredResults(ServerTickEvent.Post event) {
        var swingResultIterator = SWING_RESULTS.entrySet().iterator();
        while (swingResultIterator.hasNext()) {
            var entry = swingResultIterator.next();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            if (player == null || player.level().getGameTime() > entry.getValue().expiresAt()) {
                swingResultIterator.remove();
            }
        }
        var selfHitCooldownIterator = NEXT_ALLOWED_SELF_HIT.entrySet().iterator();
        while (selfHitCooldownIterator.hasNext()) {
            var entry = selfHitCooldownIterator.next();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                selfHitCooldownIterator.remove();
            }
        }
    }

    /**
     * Caps the level at 3; callers treat zero or less as no modifier.
     */
    public static int getLevel(ItemStack stack) {
        return Math.min(3, ToolModifierLevels.getLevel(stack, UnwieldyModifier.ID));
    }

    private static double getSelfHitChance(int level) {
        return switch (level) {
            case 1 -> LEVEL_ONE_CHANCE;
            case 2 -> LEVEL_TWO_CHANCE;
            case 3 -> LEVEL_THREE_CHANCE;
            // Levels outside 1 to 3 never self-hit.
            default -> 0.0D;
        };
    }

    private static int getCooldownTicks(int level) {
        return switch (level) {
            case 1 -> LEVEL_ONE_COOLDOWN_TICKS;
            case 2 -> LEVEL_TWO_COOLDOWN_TICKS;
            case 3 -> LEVEL_THREE_COOLDOWN_TICKS;
            default -> 0;
        };
    }

    public static ServerPlayer getSelfHitAttacker() {
        return SELF_HIT_ATTACKER.get();
    }

    /**
     * The thread-local starts as EMPTY and returns to it after remove, so outside a self-hit this
     * returns EMPTY.
     */
    public static ItemStack getSelfHitTool() {
        ItemStack tool = SELF_HIT_TOOL.get();
        return tool == null ? ItemStack.EMPTY : tool;
    }

    public static boolean isApplyingSelfHit() {
        return APPLYING_SELF_HIT.get();
    }

    /**
     * expiresAt is the last game tick, inclusive, at which selfHit may be reused.
     */
    private record SwingResult(boolean selfHit, long expiresAt) {
    }
}
