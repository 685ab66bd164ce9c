// Stand-in for Minecraft's Player: a living entity with an inventory and a name; no physics.
package net.minecraft.world.entity.player;

import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final String name;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected int attackStrengthTicker;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /**
     * Empty in this stub, so the 0.1 exhaustion from a landed attack is lost; Minecraft adds
     * exhaustion to the food data unless the player is invulnerable.
     */
    public void causeFoodExhaustion(float exhaustion) {
    }

    /** Sounds are not played here. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public boolean isHurt() {
        return getHealth() > 0.0F && getHealth() < getMaxHealth();
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public boolean hasPermissions(int level) {
        return false;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Whether the block is within the block interaction range (plus the buffer) of the player's eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double range = blockInteractionRange() + buffer;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    /** Ticks between full-strength attacks with the held item's attack speed. */
    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float partialTick) {
        return Mth.clamp((attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        this.attackStrengthTicker = 0;
    }

    /**
     * Hits the target: AttackEntityEvent (cancel) and the held item's onLeftClickEntity (true stops it), the player's
     * attack damage scaled by attack strength, CriticalHitEvent (from the vanilla decision: falling at full strength),
     * target.hurt, then the held item's hurtEnemy; the attack-strength ticker is reset at the end. Enchantment damage,
     * knockback and sweeps are not modelled.
     */
    public void attack(Entity target) {
        ItemStack held = getMainHandItem();
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()
                || !held.isEmpty() && held.getItem().onLeftClickEntity(held, this, target)) {
            return;
        }
        // Any entity can be hit here; Minecraft first skips targets that are not attackable or
        // whose skipAttackInteraction returns true.
        float strength = getAttackStrengthScale(0.5F);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + strength * strength * 0.8F);
        if (damage > 0.0F) {
            boolean critical = strength > 0.9F && fallDistance > 0.0F && !onGround() && !onClimbable() && !isInWater()
                    && !hasEffect(MobEffects.BLINDNESS) && !isPassenger() && target instanceof LivingEntity && !isSprinting();
            CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, critical ? 1.5F : 1.0F, critical));
            if (crit.isCriticalHit()) {
                damage *= crit.getDamageMultiplier();
            }
            ItemStack weapon = getMainHandItem();
            if (target.hurt(damageSources().playerAttack(this), damage)) {
                if (target instanceof LivingEntity living) {
                    weapon.hurtEnemy(living, this);
                }
                causeFoodExhaustion(0.1F);
            }
        }
        resetAttackStrengthTicker();
    }

    /** Throws the stack into the world in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // includeThrowerName is ignored and every stack flies straight along the look direction at
        // 0.3; Minecraft records the thrower when asked, scatters death drops randomly and adds a
        // small upward push and random jitter to thrown items.
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        entity.setDeltaMovement(getLookAngle().scale(0.3));
        if (captureDrops() != null) {
            captureDrops().add(entity);
        } else {
            level().addFreshEntity(entity);
        }
        return entity;
    }

    /** On death the whole inventory drops (the keepInventory rule is not modelled). */
    @Override
    protected void dropEquipment() {
        // Items with Curse of Vanishing drop as well; Minecraft destroys them before dropping the
        // rest.
        inventory.dropAll();
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu.removed(this);
        this.containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        attackStrengthTicker++;
        if (!level().isClientSide) {
            foodData.tick(this);
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    public Inventory getInventory() {
        return inventory;
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Sets the stack without the onEquipItem call Minecraft's version makes for each slot.
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {
            }
        }
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().getItem().isCorrectToolForDrops(getMainHandItem(), state);
    }

    public float getDestroySpeed(BlockState state) {
        return getDigSpeed(state, null);
    }

    /**
     * NeoForge's mining speed: the held item's speed on the block times the break-speed attribute, a fifth with the
     * eyes under water (the default submerged mining speed) and a fifth off the ground, then BreakSpeed (cancelled:
     * -1). Effects and Aqua Affinity are not modelled.
     */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        float speed = getMainHandItem().getDestroySpeed(state) * (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        if (isUnderWater()) {
            speed *= 0.2F;
        }
        if (!onGround()) {
            speed /= 5.0F;
        }
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, speed, pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }
}
