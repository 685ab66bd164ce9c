// Stand-in for Minecraft's ItemStack: an item, a count and a map of data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** id and count; components are not carried by this codec here. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(instance, ItemStack::new));
    /** id and count (empty stacks as count 0); components are not carried by this codec here. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buffer, stack) -> {
                buffer.writeVarInt(stack.getCount());
                if (!stack.isEmpty()) {
                    buffer.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()));
                }
            },
            buffer -> {
                int count = buffer.readVarInt();
                return count <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(buffer.readResourceLocation()), count);
            });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) {
            components.putAll(this.item.defaultComponents());
        }
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    // NeoForge extension: asks the item whether it can perform the ability.
    public boolean canPerformAction(ItemAbility itemAbility) {
        return !isEmpty() && getItem().canPerformAction(this, itemAbility);
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder patch = DataComponentPatch.builder();
        if (!isEmpty()) {
            Map<DataComponentType<?>, Object> defaults = item.defaultComponents();
            components.forEach((type, value) -> {
                if (!value.equals(defaults.get(type))) {
                    setUnchecked(patch, type, value);
                }
            });
            defaults.keySet().stream().filter(type -> !components.containsKey(type)).forEach(patch::remove);
        }
        return patch.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentPatch.Builder patch, DataComponentType<T> type, Object value) {
        patch.set(type, (T) value);
    }

    public void applyComponents(DataComponentPatch patch) {
        if (this == EMPTY) {
            return;
        }
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : patch.entrySet()) {
            if (change.getValue().isPresent()) {
                components.put(change.getKey(), change.getValue().get());
            } else {
                components.remove(change.getKey());
            }
        }
    }

    /** Saves id, count and the changed components that have a codec. */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : getComponentsPatch().entrySet()) {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(change.getKey());
            if (change.getValue().isEmpty()) {
                saved.put("!" + id, new CompoundTag());
            } else if (change.getKey().codec() != null) {
                encode(change.getKey(), change.getValue().get()).ifPresent(value -> saved.put(id.toString(), value));
            }
        }
        if (!saved.isEmpty()) {
            tag.put("components", saved);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value) {
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) value).result();
    }

    /** Reads what save wrote; unknown items or an empty tag give the empty stack. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            boolean removed = key.startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(removed ? key.substring(1) : key));
            if (type != null && removed) {
                stack.components.remove(type);
            } else if (type != null && type.codec() != null) {
                type.codec().parse(NbtOps.INSTANCE, saved.get(key)).result().ifPresent(value -> stack.components.put(type, value));
            }
        }
        return stack;
    }

    public boolean isDamageableItem() {
        // Minecraft also treats a stack with the UNBREAKABLE component as not damageable; this
        // stub checks only MAX_DAMAGE and DAMAGE.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /** Wears the stack (not for creative players); at full damage it breaks and shrinks. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0 || entity instanceof Player player && player.isCreative()) {
            return;
        }
        // Minecraft first lets enchantments such as Unbreaking cut the amount and plays the break
        // effects on the entity; this stub applies the full amount directly, so with max damage 59
        // and damage 58, a hurt of 1 gives 59, which breaks the stack.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        }
    }

    /** Uses up count items unless the entity is a creative player. */
    public void consume(int count, LivingEntity entity) {
        if (!(entity instanceof Player player && player.isCreative())) {
            shrink(count);
        }
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(getEnchantments());
        enchantments.set(enchantment, Math.max(level, enchantments.getLevel(enchantment)));
        set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        // Minecraft first refuses adventure-mode players on blocks the stack may not be placed on
        // and awards the item-used statistic when the use counts; this stub calls the item
        // directly.
        return getItem().useOn(context);
    }

    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        // Minecraft awards the item-used statistic when the item returns true, here and in
        // hurtEnemy below; this stub drops that part, though hurtEnemy still passes the result
        // back.
        getItem().mineBlock(this, level, state, pos, player);
    }

    public boolean hurtEnemy(LivingEntity enemy, Player attacker) {
        return getItem().hurtEnemy(this, enemy, attacker);
    }

    /** The attribute modifiers this stack gives in the slot (its ATTRIBUTE_MODIFIERS component). */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot, action);
    }

    /**
     * The tooltip as the game builds it: the name, the item's hover text, the enchantment lines, then
     * ItemTooltipEvent. Attribute, advanced and other component lines are not built here.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        getEnchantments().entrySet().forEach(entry -> lines.add(Enchantment.getFullname(entry.getKey(), entry.getIntValue())));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public void onUseTick(Level level, LivingEntity entity, int remainingUseDuration) {
        getItem().onUseTick(level, entity, this, remainingUseDuration);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public int getMaxStackSize() {
        // Minecraft reads the stack's own MAX_STACK_SIZE component; here the limit always comes
        // from the item's properties.
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public Component getHoverName() {
        // Minecraft shows a CUSTOM_NAME or ITEM_NAME component before the item's name; this stub
        // ignores both.
        return getItem().getName(this);
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
