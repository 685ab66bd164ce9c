/*
 * Implements a modular spear with two attacks, a quick jab and a held charge; all hit tests run
 * along the look ray against entity boxes inflated by half a block. Holding use does nothing for
 * 15 ticks, then on each server tick it runs a kinetic attack whose damage, knockback and
 * dismounting depend on how long the charge has lasted and on speed along the look direction. Two
 * static per-player maps carry state across those ticks: last-contact times that give each target
 * a cooldown, and the previous position used to measure motion. Both maps are cleared when use is
 * released. Reach grows with the tool's reach stat and forward movement, and a stepping block ray
 * ignores air, replaceable blocks, flowers and saplings. On the client it supplies the
 * first-person hand pose and a spear-range hit result.
 */
package jf.crimson.melded.item;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import jf.crimson.melded.Melded;
import jf.crimson.melded.client.item.SpearAttackAnimationState;
import jf.crimson.melded.client.item.SpearFirstPersonAnimations;
import jf.crimson.melded.client.item.SpearHitFeedbackState;
import jf.crimson.melded.compat.VanillaBackportSpearCompat;
import jf.crimson.melded.event.ModularSpearCombatEvents;
import jf.crimson.melded.event.SpearLungeHandler;
import jf.crimson.melded.modifier.event.PrimedTntModifierEvents;
import jf.crimson.melded.modifier.event.ReversalModifierEvents;
import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.network.SpearHitFeedbackPacket;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.tool.ModularToolDurability;
import jf.crimson.melded.tool.stats.ToolStats;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ModularSpearItem extends ModularToolItem {
    /**
     * A target touched by a charge is skipped for this many game ticks. Contact entries older than
     * twice this, 20 ticks, are pruned on each charge tick.
     */
    private static final int CONTACT_COOLDOWN_TICKS = 10;
    /**
     * Holding time before charge attacks begin. The charge tick count passed on starts at 0 once
     * this delay has passed.
     */
    private static final int DELAY_TICKS = 15;
    /**
     * 72000 ticks is one hour at 20 ticks per second, so in practice a use lasts until the player
     * releases it.
     */
    private static final int USE_DURATION = 72000;
    /**
     * The three charge windows count charge ticks after the delay: dismount up to 100, knockback
     * up to 200 and damage up to 300. Speeds are in blocks per second along the look direction,
     * because getKineticMotion scales per-tick motion by 20.
     */
    private static final int DISMOUNT_END_TICK = 100;
    private static final double DISMOUNT_MIN_SPEED = 14.0;
    private static final int KNOCKBACK_END_TICK = 200;
    private static final double KNOCKBACK_MIN_SPEED = 5.1;
    private static final int DAMAGE_END_TICK = 300;
    /**
     * Compared against the attacker's forward speed minus the target's forward speed, floored at
     * zero, so a target fleeing at the same speed takes no charge damage.
     */
    private static final double DAMAGE_MIN_RELATIVE_SPEED = 4.6;
    /**
     * Attack speed 1.6 maps to the 0.7 charge multiplier and 0.8 maps to 1.2, interpolated
     * linearly and clamped outside that range.
     */
    private static final double FAST_SPEAR_ATTACK_SPEED = 1.6;
    private static final double SLOW_SPEAR_ATTACK_SPEED = 0.8;
    private static final double MIN_CHARGE_MULTIPLIER = 0.7;
    private static final double MAX_CHARGE_MULTIPLIER = 1.2;
    /**
     * A jab whose entry point is closer than this counts as a close jab and keeps only half of the
     * horizontal knockback it adds. isValidJabTarget also starts its ray this far out.
     */
    private static final double MINIMUM_HIT_DISTANCE = 2.0;
    /**
     * Base reach before the tool's reach stat and the player's forward motion are added in
     * getEffectiveMaximumHitDistance.
     */
    private static final double MAXIMUM_HIT_DISTANCE = 4.5;
    private static final double BASE_SPEAR_REACH_BONUS = 1.5;
    /**
     * Entity bounding boxes are grown by this amount on every side before the look ray is clipped
     * against them, which widens the spear line.
     */
    private static final double HIT_RADIUS = 0.5;
    /**
     * Player UUID to a map of entity id to the game time of that entity's last charge contact.
     * Concurrent maps are used for both.
     */
    private static final Map<UUID, Map<Integer, Long>> LAST_CONTACT_TICKS = new ConcurrentHashMap<>();
    /**
     * Player position from the previous charge tick, so the next tick can measure real
     * displacement.
     */
    private static final Map<UUID, Vec3> LAST_KINETIC_POSITIONS = new ConcurrentHashMap<>();

    public ModularSpearItem(Properties properties) {
        super(properties, "item.melded.spear_name");
    }

    /**
     * Unregistered holders and enchantments outside the minecraft namespace defer to the parent.
     * Minecraft ids not in this list are never primary, and the parent is not consulted for them.
     */
    @Override
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        // unwrapKey is empty for a holder with no registry key, which yields null here.
        ResourceLocation id = enchantment.unwrapKey().map(key -> key.location()).orElse(null);
        if (id != null && id.getNamespace().equals("minecraft")) {
            return switch (id.getPath()) {
                case "sharpness", "smite", "bane_of_arthropods", "unbreaking",
                    "fire_aspect", "knockback", "looting", "lunge" -> true;
                default -> false;
            };
        }

        return super.isPrimaryItemFor(stack, enchantment);
    }

    /**
     * The supported set is wider than the primary set: mending and the vanishing curse are allowed
     * but are not primary. Sweeping edge is rejected outright, and any other minecraft enchantment
     * falls back to the parent's answer.
     */
    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        ResourceLocation id = enchantment.unwrapKey().map(key -> key.location()).orElse(null);
        if (id == null || !id.getNamespace().equals("minecraft")) {
            return super.supportsEnchantment(stack, enchantment);
        }

        return switch (id.getPath()) {
            case "sharpness", "smite", "bane_of_arthropods", "unbreaking",
                "fire_aspect", "knockback", "looting", "mending",
                "vanishing_curse", "lunge" -> true;
            case "sweeping_edge" -> false;
            default -> super.supportsEnchantment(stack, enchantment);
        };
    }

    // Steps along the ray and only clips against blocks the spear cannot pass through
    // (air, replaceables, flowers and saplings are skipped).
    private static BlockHitResult clipSpearBlocks(Player player, Vec3 start, Vec3 end) {
        Level level = player.level();
        Vec3 direction = end.subtract(start);
        double distance = direction.length();
        // A near-zero ray counts as unobstructed: callers only test for MISS.
        if (distance < 1.0E-8) {
            return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end));
        }

        // Samples every 0.05 blocks. The inclusive loop takes steps + 1 samples, so 4.5 blocks
        // gives 90 steps and 91 samples ending at the end point.
        Vec3 step = direction.normalize().scale(0.05);
        Vec3 position = start;
        int steps = Mth.ceil(distance / 0.05);
        BlockPos previousPosition = null;
        for (int i = 0; i <= steps; i++) {
            BlockPos blockPosition = BlockPos.containing(position);
            // Consecutive samples often fall in the same block, so each block's state is read once
            // per run of samples.
            if (!blockPosition.equals(previousPosition)) {
                previousPosition = blockPosition;
                BlockState state = level.getBlockState(blockPosition);
                if (!shouldIgnoreSpearBlock(state)) {
                    // Starting the clip one step back puts its start before the solid block's
                    // face. OUTLINE shapes are used and fluids are ignored. If the clip misses, as
                    // in the empty part of a partial block, the scan goes on.
                    BlockHitResult hit = level.clip(
                        new ClipContext(
                            position.subtract(step),
                            end,
                            ClipContext.Block.OUTLINE,
                            ClipContext.Fluid.NONE,
                            player
                        )
                    );
                    if (hit.getType() != HitResult.Type.MISS) {
                        return hit;
                    }
                }
            }

            position = position.add(step);
        }

        // An unobstructed result: the miss carries the end point and the face direction closest to
        // the ray.
        return BlockHitResult.miss(end, Direction.getNearest(direction.x, direction.y, direction.z), BlockPos.containing(end));
    }

    private static boolean shouldIgnoreSpearBlock(BlockState state) {
        return state.isAir()
            || state.is(BlockTags.REPLACEABLE)
            || state.is(BlockTags.FLOWERS)
            || state.is(BlockTags.SAPLINGS);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Both paths return true, so the pose built here stands in for the default hand transform.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equippedProgress, float swingProgress) {
                // Mirrors the x offset for a left-hand render.
                int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                // Maps the arm being drawn to a hand through the player's main-arm setting, so
                // left-handed players get the correct pose.
                InteractionHand renderedHand = arm == player.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                ItemStack useStack = player.getUseItem();
                // The use pose applies only to the hand actually using a spear. The other hand, or
                // an idle spear, falls through to the equip and attack pose.
                if (player.isUsingItem()
                    && player.getUsedItemHand() == renderedHand
                    && useStack.getItem() instanceof ModularSpearItem) {
                    poseStack.translate(side * 0.56F, -0.52F, -0.72F);
                    // Elapsed use time with sub-tick smoothing. For example, with 71990 ticks
                    // remaining and partialTick 0.5, the value is 72000 - 71990.5 = 9.5.
                    float ticksUsing = useStack.getUseDuration(player) - (player.getUseItemRemainingTicks() - partialTick + 1.0F);
                    SpearFirstPersonAnimations.applyUse(
                        SpearHitFeedbackState.ticksSinceHit(player, partialTick),
                        poseStack,
                        ticksUsing,
                        arm
                    );
                    return true;
                }

                // equippedProgress lowers the item by up to 0.6 while it is being equipped. The
                // attack animation is layered on only when SpearAttackAnimationState allows it.
                poseStack.translate(side * 0.56F, -0.52F + equippedProgress * -0.6F, -0.72F);
                if (SpearAttackAnimationState.shouldAnimate(player, swingProgress)) {
                    SpearFirstPersonAnimations.applyAttack(swingProgress, poseStack, arm);
                }
                return true;
            }

        });
    }

    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos position, Player player) {
        // Returning false keeps the spear from breaking blocks when it is used to attack them.
        return false;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean result = super.hurtEnemy(stack, target, attacker);
        // The sound is played on the server only, at the target's position, with no player
        // excluded. The parent's result is returned unchanged.
        if (!attacker.level().isClientSide) {
            attacker.level().playSound(
                null,
                target.getX(),
                target.getY(),
                target.getZ(),
                getHitSound(stack),
                attacker.getSoundSource(),
                1.0F,
                1.0F
            );
        }

        return result;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A broken spear cannot start a charge. The failed result leaves the stack as it is.
        if (ModularToolDurability.isBroken(stack)) {
            return InteractionResultHolder.fail(stack);
        }

        if (level.isClientSide) {
            // This compat hook runs on the client only, before use starts.
            VanillaBackportSpearCompat.applySprintSafeUseEffects(stack);
        }

        player.startUsingItem(hand);
        level.playSound(
            null,
            player.getX(),
            player.getY(),
            player.getZ(),
            getUseSound(stack),
            player.getSoundSource(),
            0.7F,
            1.0F
        );

        // Reports success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // No vanilla use pose; the client extension draws the held pose.
        return UseAnim.NONE;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        // Charge attacks are computed only on the server, only for players, and only with an
        // unbroken spear.
        if (!(user instanceof Player player) || level.isClientSide || ModularToolDurability.isBroken(stack)) {
            return;
        }

        // Elapsed hold time. For example, 71985 ticks remaining gives 15 used ticks, which passes
        // charge tick 0 on.
        int usedTicks = getUseDuration(stack, user) - remainingUseDuration;
        if (usedTicks < DELAY_TICKS) {
            return;
        }

        performKineticAttack(level, player, stack, usedTicks - DELAY_TICKS);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!level.isClientSide) {
            // Clearing both maps makes the next charge start fresh: no lingering cooldowns, and no
            // stale position for the first motion measurement.
            LAST_CONTACT_TICKS.remove(entity.getUUID());
            LAST_KINETIC_POSITIONS.remove(entity.getUUID());
        }

        super.releaseUsing(stack, level, entity, timeLeft);
    }

    /**
     * Returns true only when a living entity was attacked or a primed TNT was pushed. The lunge
     * and the attack sound happen before targeting, so they occur even when nothing is hit.
     */
    public static boolean performJab(ServerPlayer player, ItemStack stack) {
        if (ModularToolDurability.isBroken(stack)) {
            return false;
        }

        SpearLungeHandler.apply(player, stack);

        player.level().playSound(
            null,
            player.getX(),
            player.getY(),
            player.getZ(),
            getAttackSound(stack),
            player.getSoundSource(),
            1.0F,
            1.0F
        );
        Vec3 direction = player.getLookAngle().normalize();
        Vec3 origin = player.getEyePosition();
        // The range includes forward motion, so a moving player jabs slightly farther.
        double effectiveMaxRange = getEffectiveMaximumHitDistance(player, stack, direction);
        Vec3 end = origin.add(direction.scale(effectiveMaxRange));

        AABB searchBox = new AABB(origin, end).inflate(HIT_RADIUS);

        // The root vehicle is captured once so the filter can exclude the player's mount and
        // anything riding the same mount.
        Entity rootVehicle = player.getRootVehicle();
        // Among valid candidates inside the spear line, the one whose inflated box is entered
        // nearest the eye is chosen.
        Entity target = player.level()
            .getEntities(
                player,
                searchBox,
                candidate -> isValidSpearAttackEntity(player, rootVehicle, candidate)
                    && isInsideSpearLine(player, stack, candidate, origin, direction)
            )
            .stream()
            .min(Comparator.comparingDouble(candidate -> candidate.getBoundingBox()
                .inflate(HIT_RADIUS)
                .clip(origin, end)
                .map(hit -> hit.distanceToSqr(origin))
                .orElse(Double.MAX_VALUE)))
            .orElse(null);

        if (target == null) {
            return false;
        }

        // Primed TNT is pushed rather than attacked. The jab uses a minimum strength of 0, and
        // reversal both scales the strength and flips the horizontal direction. It costs one
        // durability and resets the attack cooldown.
        if (target instanceof PrimedTnt primedTnt) {
            double knockbackStrength = getSpearKnockbackStrength(player, stack, primedTnt, 0.0);
            if (ReversalModifierEvents.hasReversal(stack)) {
                knockbackStrength = ReversalModifierEvents.getScaledKnockbackStrength(stack, knockbackStrength);
            }
            knockbackPrimedTnt(
                primedTnt,
                knockbackStrength,
                ReversalModifierEvents.hasReversal(stack) ? -direction.x : direction.x,
                ReversalModifierEvents.hasReversal(stack) ? -direction.z : direction.z
            );
            PrimedTntModifierEvents.applySpearModifiers(player, stack, primedTnt);
            ModularToolDurability.damage(stack, 1, player);
            player.resetAttackStrengthTicker();
            return true;
        }

        if (target instanceof LivingEntity livingTarget) {
            // Distance from the eye to where the ray enters the inflated box, not to the entity's
            // center.
            double hitDistance = livingTarget.getBoundingBox()
                .inflate(HIT_RADIUS)
                .clip(origin, end)
                .map(hit -> hit.distanceTo(origin))
                .orElse(Double.MAX_VALUE);
            boolean closeJab = hitDistance < MINIMUM_HIT_DISTANCE;
            Vec3 movementBeforeJab = livingTarget.getDeltaMovement();
            // The try/finally makes endJabDamage run even if the attack throws, so the combat
            // events never keep a stale jab context.
            ModularSpearCombatEvents.beginJabDamage(player, livingTarget, closeJab);
            try {
                player.attack(livingTarget);
            } finally {
                ModularSpearCombatEvents.endJabDamage();
            }

            // A close jab halves only the horizontal motion the attack added and keeps the new
            // vertical motion. For example, x motion going from 0 to 0.8 becomes 0.4. hurtMarked
            // makes the server send the changed motion to clients.
            if (closeJab) {
                Vec3 movementAfterJab = livingTarget.getDeltaMovement();
                double addedX = movementAfterJab.x - movementBeforeJab.x;
                double addedZ = movementAfterJab.z - movementBeforeJab.z;
                livingTarget.setDeltaMovement(
                    movementBeforeJab.x + addedX * 0.5,
                    movementAfterJab.y,
                    movementBeforeJab.z + addedZ * 0.5
                );
                livingTarget.hurtMarked = true;
            }

            player.resetAttackStrengthTicker();
            return true;
        }

        // Reached only for targets that are neither TNT nor living.
        return false;
    }

    /**
     * Rejects the player, the player's root vehicle and anything sharing that root vehicle.
     * Besides living entities, which must be alive, only live primed TNT qualifies.
     */
    private static boolean isValidSpearAttackEntity(Player player, Entity rootVehicle, Entity candidate) {
        if (candidate == player
            || candidate == rootVehicle
            || candidate.getRootVehicle() == rootVehicle) {
            return false;
        }

        if (candidate instanceof LivingEntity living) {
            return living.isAlive();
        }

        return candidate instanceof PrimedTnt && candidate.isAlive();
    }

    private static void performKineticAttack(Level level, Player player, ItemStack stack, int kineticTicks) {
        Vec3 direction = player.getLookAngle().normalize();
        Vec3 origin = player.getEyePosition();
        double effectiveMaxRange = getEffectiveMaximumHitDistance(player, stack, direction);
        Vec3 end = origin.add(direction.scale(effectiveMaxRange));
        AABB searchBox = new AABB(origin, end).inflate(HIT_RADIUS);
        // Starts from reported motion: the vehicle's motion when riding, otherwise the entity's
        // own, in blocks per second.
        Vec3 attackerMotion = getKineticMotion(player);
        // Stores this tick's position and gets last tick's position back in one call.
        Vec3 previousPosition = LAST_KINETIC_POSITIONS.put(player.getUUID(), player.position());
        // On charge ticks after the first, the real displacement since last tick, times 20,
        // replaces the reported motion if it is larger. For example, 0.5 blocks moved gives 10
        // blocks per second.
        if (previousPosition != null && kineticTicks > 0) {
            Vec3 measuredMotion = player.position().subtract(previousPosition).scale(20.0D);
            if (measuredMotion.lengthSqr() > attackerMotion.lengthSqr()) {
                attackerMotion = measuredMotion;
            }
        }

        // Only the part of the motion along the look direction counts toward the thresholds.
        double attackerForwardSpeed = direction.dot(attackerMotion);
        Map<Integer, Long> contactTicks = LAST_CONTACT_TICKS.computeIfAbsent(player.getUUID(), ignored -> new ConcurrentHashMap<>());
        long gameTime = level.getGameTime();
        // Pruning entries older than 20 ticks keeps the map from growing with every entity ever
        // touched.
        contactTicks.entrySet().removeIf(entry -> gameTime - entry.getValue() > CONTACT_COOLDOWN_TICKS * 2L);
        boolean affectedAnything = false;
        boolean damagedAnything = false;

        // Candidates are listed nearest first by distance from the player and collected into a
        // list before any target is changed.
        for (Entity target : level.getEntities(
            player,
            searchBox,
            candidate -> isValidSpearAttackEntity(player, player.getRootVehicle(), candidate)
        )
            .stream()
            .filter(candidate -> isInsideSpearLine(player, stack, candidate, origin, direction))
            .sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(player)))
            .toList()) {
            // The cooldown is 10 ticks: a contact at tick 100 blocks ticks 101 to 109, and tick
            // 110 may hit again.
            Long lastContact = contactTicks.get(target.getId());
            if (lastContact != null && gameTime - lastContact < CONTACT_COOLDOWN_TICKS) {
                continue;
            }
            // The contact is recorded before the speed checks, so even a target that ends up
            // unaffected starts a cooldown.
            contactTicks.put(target.getId(), gameTime);

            Vec3 targetMotion = getKineticMotion(target);
            double targetForwardSpeed = direction.dot(targetMotion);
            // Example: attacker at 8 blocks per second and target moving away at 2 gives 6, which
            // reaches the 4.6 damage threshold.
            double relativeSpeed = Math.max(0.0, attackerForwardSpeed - targetForwardSpeed);
            boolean livingTarget = target instanceof LivingEntity;
            // Dismounting needs a living target, the first 100 charge ticks and a forward speed of
            // at least 14 blocks per second.
            boolean shouldDismount = livingTarget
                && kineticTicks <= DISMOUNT_END_TICK
                && attackerForwardSpeed >= DISMOUNT_MIN_SPEED;
            boolean shouldKnockback = kineticTicks <= KNOCKBACK_END_TICK
                && attackerForwardSpeed >= KNOCKBACK_MIN_SPEED;
            boolean shouldDamage = kineticTicks <= DAMAGE_END_TICK
                && relativeSpeed >= DAMAGE_MIN_RELATIVE_SPEED;
            if (!shouldDismount && !shouldKnockback && !shouldDamage) {
                continue;
            }

            boolean affectedTarget = false;
            Vec3 motionBeforeDamage = target.getDeltaMovement();
            if (shouldDamage) {
                double baseDamage = getSpearBaseDamage(player, stack);
                double chargeMultiplier = getChargeDamageMultiplier(player);
                // Example: base 5, relative speed 6 and multiplier 1.2 give 5 + floor(7.2) = 12
                // damage.
                float damage = (float) (baseDamage + Math.floor(relativeSpeed * chargeMultiplier));
                boolean damageLanded = target.hurt(level.damageSources().playerAttack(player), damage);
                if (damageLanded) {
                    damagedAnything = true;
                    affectedTarget = true;
                    // Outside the knockback window, the motion from before the hit is restored,
                    // cancelling any knockback the hurt call applied.
                    if (!shouldKnockback) {
                        target.setDeltaMovement(motionBeforeDamage);
                        target.hurtMarked = true;
                    }
                }
            }

            // Only primed TNT gets explicit knockback. For living targets the knockback window
            // only decides whether the knockback from hurt is kept.
            if (shouldKnockback && target instanceof PrimedTnt primedTnt) {
                boolean reversal = ReversalModifierEvents.hasReversal(stack);
                // Charge pushes on TNT use a minimum strength of 0.4, where a jab uses 0.
                double knockbackStrength = getSpearKnockbackStrength(player, stack, primedTnt, 0.4);
                if (reversal) {
                    knockbackStrength = ReversalModifierEvents.getScaledKnockbackStrength(stack, knockbackStrength);
                }
                knockbackPrimedTnt(
                    primedTnt,
                    knockbackStrength,
                    reversal ? -direction.x : direction.x,
                    reversal ? -direction.z : direction.z
                );
                if (player instanceof ServerPlayer serverPlayer) {
                    PrimedTntModifierEvents.applySpearModifiers(serverPlayer, stack, primedTnt);
                }

                affectedTarget = true;
            }

            // Dismounting happens only if the target is actually riding something.
            if (shouldDismount && target.isPassenger()) {
                target.stopRiding();
                affectedTarget = true;
            }

            // Each affected target costs one durability, so several targets on the same tick cost
            // several points.
            if (affectedTarget) {
                affectedAnything = true;
                ModularToolDurability.damage(stack, 1, player);
            }
        }

        if (!affectedAnything) {
            return;
        }

        // The hit sound and the client feedback packet need landed damage. The conductive burst
        // below fires on any effect, including pure knockback or dismounting.
        if (damagedAnything) {
            level.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                getHitSound(stack),
                player.getSoundSource(),
                1.0F,
                1.0F
            );

            if (player instanceof ServerPlayer serverPlayer) {
                PacketDistributor.sendToPlayer(serverPlayer, SpearHitFeedbackPacket.INSTANCE);
            }
        }

        ConductiveToolState.triggerBurst(stack, level);
    }

    /**
     * Off the server this returns the minimum unchanged. Otherwise it takes the attack knockback
     * attribute, adds 1 for a sprinting player whose attack is charged above 0.9, and applies
     * enchantment changes. The result is halved and never goes below the minimum. Example:
     * attribute 0 while sprinting and no enchantments gives 0.5.
     */
    private static double getSpearKnockbackStrength(Player player, ItemStack stack, Entity target, double minimumStrength) {
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return minimumStrength;
        }

        float attackKnockback = (float) player.getAttributeValue(Attributes.ATTACK_KNOCKBACK);
        if (player.isSprinting() && player.getAttackStrengthScale(0.5F) > 0.9F) {
            attackKnockback += 1.0F;
        }

        float modifiedKnockback = EnchantmentHelper.modifyKnockback(
            serverLevel,
            stack,
            target,
            serverLevel.damageSources().playerAttack(player),
            attackKnockback
        );
        double vanillaStrength = modifiedKnockback * 0.5;
        return Math.max(minimumStrength, vanillaStrength);
    }

    private static void knockbackPrimedTnt(PrimedTnt tnt, double strength, double xDirection, double zDirection) {
        double horizontalLengthSqr = xDirection * xDirection + zDirection * zDirection;
        // A look straight up or down has no horizontal direction to push along, so the TNT is left
        // alone.
        if (horizontalLengthSqr < 1.0E-5) {
            return;
        }

        Vec3 movement = tnt.getDeltaMovement();
        Vec3 knockback = new Vec3(xDirection, 0.0, zDirection).normalize().scale(strength);
        // Existing horizontal motion is halved before the push is added. On the ground the
        // vertical motion becomes min(0.4, y/2 + strength), so strength 0.5 from rest gives 0.4.
        // In the air the vertical motion is kept.
        tnt.setDeltaMovement(
            movement.x / 2.0 + knockback.x,
            tnt.onGround() ? Math.min(0.4, movement.y / 2.0 + strength) : movement.y,
            movement.z / 2.0 + knockback.z
        );
        tnt.hurtMarked = true;
    }

    /**
     * Riders report their root vehicle's motion. Players use getKnownMovement and other entities
     * their delta movement. The result is scaled by 20 from per-tick to per-second.
     */
    private static Vec3 getKineticMotion(Entity entity) {
        Entity motionEntity = entity;
        if (entity.isPassenger()) {
            motionEntity = entity.getRootVehicle();
        }

        Vec3 movement;
        if (motionEntity instanceof Player player) {
            movement = player.getKnownMovement();
        } else {
            movement = motionEntity.getDeltaMovement();
        }

        return movement.scale(20.0D);
    }

    /**
     * Prefers the attack damage stored in the tool stats component and falls back to the player's
     * attack damage attribute when the stack has none.
     */
    private static double getSpearBaseDamage(Player player, ItemStack stack) {
        ToolStats stats = stack.get(ModDataComponents.TOOL_STATS.get());
        if (stats != null) {
            return stats.attackDamage();
        }

        return player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /**
     * Requires the inflated box to cross the ray out to full reach and no solid block between the
     * eye and the entry point. The reach is recomputed for every candidate.
     */
    private static boolean isInsideSpearLine(Player player, ItemStack stack, Entity target, Vec3 origin, Vec3 direction) {
        AABB hitBox = target.getBoundingBox().inflate(HIT_RADIUS);
        double maximumHitDistance = getEffectiveMaximumHitDistance(player, stack, direction);
        Vec3 end = origin.add(direction.scale(maximumHitDistance));
        Optional<Vec3> hit = hitBox.clip(origin, end);
        if (hit.isEmpty()) {
            return false;
        }

        BlockHitResult blockHit = clipSpearBlocks(player, origin, hit.get());
        return blockHit.getType() == HitResult.Type.MISS;
    }

    /**
     * Reads the main-hand stack for reach whatever hand is in use. The ray begins
     * MINIMUM_HIT_DISTANCE out from the eye, so only box entry between that point and full reach
     * counts.
     */
    public static boolean isValidJabTarget(Player player, Entity target) {
        Vec3 direction = player.getLookAngle().normalize();
        Vec3 origin = player.getEyePosition();
        Vec3 start = origin.add(direction.scale(MINIMUM_HIT_DISTANCE));
        ItemStack stack = player.getMainHandItem();
        double effectiveMaxRange = getEffectiveMaximumHitDistance(player, stack, direction);
        Vec3 end = origin.add(direction.scale(effectiveMaxRange));
        AABB hitBox = target.getBoundingBox().inflate(HIT_RADIUS);
        Optional<Vec3> hit = hitBox.clip(start, end);
        if (hit.isEmpty()) {
            return false;
        }

        BlockHitResult blockHit = clipSpearBlocks(player, start, hit.get());
        return blockHit.getType() == HitResult.Type.MISS;
    }

    private static SoundEvent getUseSound(ItemStack stack) {
        return isWoodenSpear(stack) ? Melded.SPEAR_WOOD_USE.get() : Melded.SPEAR_USE.get();
    }

    private static SoundEvent getHitSound(ItemStack stack) {
        return isWoodenSpear(stack) ? Melded.SPEAR_WOOD_HIT.get() : Melded.SPEAR_HIT.get();
    }

    public static SoundEvent getAttackSound(ItemStack stack) {
        return isWoodenSpear(stack) ? Melded.SPEAR_WOOD_ATTACK.get() : Melded.SPEAR_ATTACK.get();
    }

    private static boolean isWoodenSpear(ItemStack stack) {
        ResourceLocation headMaterial = stack.get(ModDataComponents.HEAD_MATERIAL.get());
        // Any head material whose path is "wood" counts, whatever its namespace. A stack with no
        // head material uses the non-wood sounds.
        return headMaterial != null && headMaterial.getPath().equals("wood");
    }

    private static double getMaximumHitDistance(ItemStack stack) {
        ToolStats stats = stack.get(ModDataComponents.TOOL_STATS.get());
        if (stats == null) {
            return MAXIMUM_HIT_DISTANCE;
        }

        // Only reach above 1.5 extends the spear; lower reach never shortens it. For example,
        // reach 2.5 gives 5.5 blocks.
        return MAXIMUM_HIT_DISTANCE + Math.max(0.0, stats.reach() - BASE_SPEAR_REACH_BONUS);
    }

    /**
     * Uses the larger of the player's and the root vehicle's motion by magnitude. Only its forward
     * part, in blocks per tick and not scaled, is added. For example, 4.5 plus 0.6 forward gives
     * 5.1. Moving backward adds nothing.
     */
    private static double getEffectiveMaximumHitDistance(Player player, ItemStack stack, Vec3 direction) {
        Vec3 movement = player.getKnownMovement();
        if (player.isPassenger()) {
            Vec3 vehicleMovement = player.getRootVehicle().getDeltaMovement();
            if (vehicleMovement.lengthSqr() > movement.lengthSqr()) {
                movement = vehicleMovement;
            }
        }

        return getMaximumHitDistance(stack) + Math.max(0.0, movement.dot(direction));
    }

    public static HitResult getClientSpearHitResult(Player player) {
        Vec3 direction = player.getLookAngle().normalize();
        Vec3 origin = player.getEyePosition();
        ItemStack stack = player.getMainHandItem();
        double range = getEffectiveMaximumHitDistance(player, stack, direction);
        Vec3 end = origin.add(direction.scale(range));
        BlockHitResult blockHit = clipSpearBlocks(player, origin, end);
        // Entities are considered only up to the first blocking block, so the spear cannot reach
        // through walls.
        Vec3 entityEnd = blockHit.getType() == HitResult.Type.MISS ? end : blockHit.getLocation();
        // The broad search box is inflated by 1.5. The exact test then uses the HIT_RADIUS
        // inflation.
        AABB search = new AABB(origin, entityEnd).inflate(1.5);
        Entity rootVehicle = player.getRootVehicle();

        // Pickable, alive entities other than the player's mount or its co-riders are kept, and
        // the nearest entry point wins. If none is hit, the block result is returned, which may be
        // a miss.
        EntityHitResult closest = player.level().getEntities(
                player,
                search,
                entity -> entity.isAlive()
                    && entity.isPickable()
                    && entity != rootVehicle
                    && entity.getRootVehicle() != rootVehicle
            )
            .stream()
            .map(entity -> {
                Optional<Vec3> hit = entity.getBoundingBox().inflate(HIT_RADIUS).clip(origin, entityEnd);
                return hit.map(pos -> new EntityHitResult(entity, pos)).orElse(null);
            })
            .filter(Objects::nonNull)
            .min(Comparator.comparingDouble(hit -> hit.getLocation().distanceToSqr(origin)))
            .orElse(null);

        if (closest != null) {
            return closest;
        }

        return blockHit;
    }

    private static double getChargeDamageMultiplier(Player player) {
        double attackSpeed = player.getAttributeValue(Attributes.ATTACK_SPEED);
        // Example: attack speed 1.2 gives (1.6 - 1.2) / 0.8 = 0.5, which interpolates to a
        // multiplier of 0.95.
        double slowFactor = (FAST_SPEAR_ATTACK_SPEED - attackSpeed) / (FAST_SPEAR_ATTACK_SPEED - SLOW_SPEAR_ATTACK_SPEED);
        slowFactor = Mth.clamp(slowFactor, 0.0, 1.0);
        return Mth.lerp(slowFactor, MIN_CHARGE_MULTIPLIER, MAX_CHARGE_MULTIPLIER);
    }
}
