// Stand-in for Minecraft's Item: an item kind with the properties it was built with.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.ItemAbility;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final Properties properties;
    private String descriptionId;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.getResourceKey(this)
                .flatMap(BuiltInRegistries.ITEM::getHolder)
                .orElseThrow(() -> new IllegalStateException("Item is not registered: " + this));
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public int getMaxDamage() {
        return properties.maxDamage;
    }

    public boolean canBeDepleted() {
        return properties.maxDamage > 0;
    }

    public boolean isFireResistant() {
        return properties.fireResistant;
    }

    public Item getCraftingRemainingItem() {
        return properties.craftingRemainingItem;
    }

    public boolean hasCraftingRemainingItem() {
        return properties.craftingRemainingItem != null;
    }

    public Map<DataComponentType<?>, Object> defaultComponents() {
        return properties.components;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Minecraft starts eating here when the held stack has a FOOD component; this stub always
        // passes.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        // For a food stack Minecraft gives the EAT animation and the food's eating time, and
        // finishUsingItem below makes the entity eat; this stub gives NONE, 0 and the unchanged
        // stack for every item.
        return UseAnim.NONE;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** A tool component wears by its damage per block when the block is not instantly broken. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) {
            return false;
        }
        if (!level.isClientSide && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    // NeoForge extension: the player attacks an entity with this item; true stops the attack.
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return false;
    }

    // NeoForge extensions: which enchantments this item takes (no enchantment data here, so none by default).
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        return false;
    }

    /**
     * NeoForge answers these two from the enchantment's supported and primary item sets, with
     * books accepted, and bases the primary check on the supported one; this stub reverses that
     * link and answers false for every stack.
     */
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return isPrimaryItemFor(stack, enchantment);
    }

    // NeoForge extension: client-side rendering hooks (not used here).
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** Where the player's view ray hits a block within block-interaction range. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluidMode, player));
    }

    // NeoForge extension: whether this item can perform the given tool ability (till, strip, ...).
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return false;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : id.toLanguageKey("item");
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        HolderLookup.Provider registries();

        static TooltipContext of(Level level) {
            return level == null ? EMPTY : level::registryAccess;
        }
    }

    public static class Properties {
        /**
         * Unlike Minecraft, where stacksTo and durability set a MAX_STACK_SIZE component, the size
         * lives only in this field, so stacks carry no such component and cannot change their own
         * limit.
         */
        int maxStackSize = DEFAULT_MAX_STACK_SIZE;
        int maxDamage;
        boolean fireResistant;
        Item craftingRemainingItem;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties stacksTo(int size) {
            if (maxDamage > 0) {
                throw new IllegalStateException("Unable to have damage AND stack.");
            }
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            components.put(DataComponents.MAX_DAMAGE, damage);
            components.put(DataComponents.DAMAGE, 0);
            return this;
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            components.put(DataComponents.FIRE_RESISTANT, Unit.INSTANCE);
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
