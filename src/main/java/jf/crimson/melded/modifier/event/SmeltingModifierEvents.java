/*
 * Gives tools with the smelting modifier three effects. Drops from blocks a player breaks are
 * replaced with their smelting results. Right-clicking an unlit campfire or TNT lights it or
 * primes it for one point of durability. Damaging hits set the target on fire for a time that
 * grows with the modifier level. During a self-hit from UnwieldyModifierEvents, both the attacker
 * and the tool come from that class.
 */
package jf.crimson.melded.modifier.event;

import jf.crimson.melded.modifier.data.ToolModifierLevels;
import jf.crimson.melded.modifier.impl.SmeltingModifier;
import jf.crimson.melded.tool.ModularToolDurability;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

@EventBusSubscriber(modid = "melded")
public final class SmeltingModifierEvents {
    /**
     * Fire lasts 3 seconds at level 1 plus 2 seconds per extra level, so level 3 burns for 7
     * seconds.
     */
    private static final int BASE_FIRE_SECONDS = 3;
    private static final int EXTRA_FIRE_SECONDS_PER_LEVEL = 2;

    private SmeltingModifierEvents() { }

    /**
     * High priority makes the replacement happen before listeners at normal priority see the
     * drops.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void smeltOreDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof Player breaker) || breaker.level().isClientSide) {
            return;
        }

        ItemStack tool = event.getTool();
        if (!hasSmelting(tool)) {
            return;
        }

        ServerLevel level = event.getLevel();
        // Each drop is changed in place; drops with no smelting recipe or an empty result are left
        // as they are.
        for (ItemEntity drop : event.getDrops()) {
            ItemStack original = drop.getItem();
            if (original.isEmpty()) {
                continue;
            }

            ItemStack smelted = trySmelt(level, original);
            if (smelted.isEmpty()) {
                continue;
            }

            drop.setItem(smelted);
        }
    }

    @SubscribeEvent
    public static void igniteBlock(PlayerInteractEvent.RightClickBlock event) {
        Player entity = event.getEntity();
        ItemStack tool = event.getItemStack();
        // A broken tool does nothing here, so the block's normal right-click goes ahead.
        if (!hasSmelting(tool) || ModularToolDurability.isBroken(tool)) {
            return;
        }

        BlockPos lightPos = event.getPos();
        BlockState state = event.getLevel().getBlockState(lightPos);
        boolean campfire = CampfireBlock.canLight(state);
        boolean tnt = state.is(Blocks.TNT);
        if (!campfire && !tnt) {
            return;
        }

        // The event is cancelled on both sides, so the block's own interaction never runs, and the
        // arm swing is shown.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));
        entity.swing(event.getHand(), true);

        // World changes and durability loss happen only on the server.
        if (event.getLevel().isClientSide) {
            return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();
        if (campfire) {
            lightCampfire(level, entity, lightPos, state);
        } else {
            igniteTnt(level, entity, lightPos);
        }
        ModularToolDurability.damage(tool, 1, entity);
    }

    private static void lightCampfire(ServerLevel level, Player entity, BlockPos pos, BlockState state) {
        // UPDATE_ALL_IMMEDIATE notifies neighbours and clients of the lit state at once.
        BlockState litState = state.setValue(CampfireBlock.LIT, true);
        level.setBlock(pos, litState, Block.UPDATE_ALL_IMMEDIATE);
        level.playSound(
                null,
                pos,
                SoundEvents.FLINTANDSTEEL_USE,
                SoundSource.BLOCKS,
                1.0F,
                level.random.nextFloat() * 0.4F + 0.8F
        );
        level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(entity, litState));
    }

    private static void igniteTnt(ServerLevel level, Player entity, BlockPos pos) {
        // The TNT is centred on the block in x and z at its bottom face, with the player as its
        // owner.
        PrimedTnt primedTnt = new PrimedTnt(
                level,
                pos.getX() + 0.5D,
                pos.getY(),
                pos.getZ() + 0.5D,
                entity
        );
        level.addFreshEntity(primedTnt);
        level.playSound(
                null,
                primedTnt.getX(),
                primedTnt.getY(),
                primedTnt.getZ(),
                SoundEvents.TNT_PRIMED,
                SoundSource.BLOCKS,
                1.0F,
                1.0F
        );
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
        level.gameEvent(GameEvent.PRIME_FUSE, pos, GameEvent.Context.of(entity));
    }

    @SubscribeEvent
    public static void igniteTarget(LivingDamageEvent.Post event) {
        ServerPlayer attacker;
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            attacker = player;
        } else if (UnwieldyModifierEvents.isApplyingSelfHit()) {
            attacker = UnwieldyModifierEvents.getSelfHitAttacker();
        } else {
            return;
        }

        if (attacker == null || event.getNewDamage() <= 0.0F) {
            return;
        }

        LivingEntity target = event.getEntity();
        // Damage to oneself is ignored, except during a self-hit, where the attacker is also the
        // target and still catches fire.
        if (target == attacker && !UnwieldyModifierEvents.isApplyingSelfHit()) {
            return;
        }

        ItemStack tool = UnwieldyModifierEvents.isApplyingSelfHit()
                ? UnwieldyModifierEvents.getSelfHitTool()
                : SplittingModifierEvents.getDamageTool(attacker);
        int level = getLevel(tool);
        if (level <= 0) {
            return;
        }

        int fireSeconds = BASE_FIRE_SECONDS + EXTRA_FIRE_SECONDS_PER_LEVEL * Math.max(0, level - 1);
        target.igniteForSeconds(fireSeconds);
    }

    /**
     * Uses the first matching smelting recipe and multiplies its output count by the input count,
     * capped at the stack size. For example, 3 raw items with a 1-output recipe give 3, while 40
     * items with a 2-output recipe give 80, which is capped to 64. Returns EMPTY when there is no
     * recipe.
     */
    private static ItemStack trySmelt(ServerLevel level, ItemStack original) {
        SingleRecipeInput input = new SingleRecipeInput(original);
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, input, level)
                .map(holder -> {
                    SmeltingRecipe recipe = holder.value();
                    ItemStack result = recipe.assemble(input, level.registryAccess());
                    if (result.isEmpty()) {
                        return ItemStack.EMPTY;
                    }

                    ItemStack smelted = result.copy();
                    // The product is computed as a long so it cannot overflow before the cap is
                    // applied.
                    long totalCount = (long) result.getCount() * original.getCount();
                    smelted.setCount((int) Math.min(totalCount, smelted.getMaxStackSize()));
                    return smelted;
                })
                .orElse(ItemStack.EMPTY);
    }

    public static boolean hasSmelting(ItemStack stack) {
        return getLevel(stack) > 0;
    }

    public static int getLevel(ItemStack stack) {
        return ToolModifierLevels.getLevel(stack, SmeltingModifier.ID);
    }
}
