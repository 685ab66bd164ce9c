// Stand-in for Minecraft's LivingEntity: health, attributes, equipment and swing state; no AI or physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean fallFlying;
    private LivingEntity lastHurtByMob;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Brain<?> brain = new Brain<>();
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean dead;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    public float attackAnim;
    public float oAttackAnim;
    public int hurtTime;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    public Brain<?> getBrain() {
        return brain;
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    public int getArmorValue() {
        return Mth.floor(getAttributeValue(Attributes.ARMOR));
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean onClimbable() {
        return false;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /** Adds the effect, or strengthens/lengthens the one already there; false if nothing changed. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        if (existing == null) {
            activeEffects.put(instance.getEffect(), instance);
            return true;
        }
        return existing.update(instance);
    }

    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        activeEffects.put(instance.getEffect(), instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            this.useItem = stack;
            this.useItemRemaining = stack.getUseDuration(this);
            this.usedHand = hand;
        }
    }

    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
    }

    /** Pushes the entity away from (x, z) by strength, less its knockback resistance. */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) {
            return;
        }
        this.hasImpulse = true;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    /** Counts down effects, item use and brain memories, and moves attribute modifiers with changed equipment. */
    @Override
    public void tick() {
        super.tick();
        detectEquipmentUpdates();
        activeEffects.values().removeIf(effect -> !effect.tick());
        brain.tick();
        if (isUsingItem()) {
            useItem.onUseTick(level(), this, useItemRemaining);
            if (--useItemRemaining <= 0) {
                ItemStack finished = useItem.finishUsingItem(level(), this);
                setItemInHand(usedHand, finished);
                stopUsingItem();
            }
        }
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    /**
     * LivingIncomingDamageEvent (cancel, amount) → health falls → LivingDamageEvent.Post → last-hurt-by set → at 0
     * health die. Armor, absorption and invulnerability ticks are not modelled.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || dead || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        float dealt = Math.max(0.0F, incoming.getAmount());
        setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, dealt));
        if (source.getEntity() instanceof LivingEntity attacker) {
            this.lastHurtByMob = attacker;
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** LivingDeathEvent (cancel keeps it alive), then the drops. */
    public void die(DamageSource source) {
        if (isRemoved() || dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        this.dead = true;
        if (!level().isClientSide) {
            dropAllDeathLoot(source);
        }
    }

    /** The drops are gathered, LivingDropsEvent may change or cancel them, then they are spawned. */
    protected void dropAllDeathLoot(DamageSource source) {
        captureDrops(new ArrayList<>());
        dropEquipment();
        Collection<ItemEntity> drops = captureDrops(null);
        boolean recentlyHit = lastHurtByMob instanceof Player;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
            drops.forEach(level()::addFreshEntity);
        }
    }

    protected void dropEquipment() {
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /**
     * Where a slot's stack changed since the last look, the old stack's attribute modifiers for that slot are
     * removed and the new stack's added (the game does this each tick).
     */
    private void detectEquipmentUpdates() {
        Map<EquipmentSlot, ItemStack> changed = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack current = getItemBySlot(slot);
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (!ItemStack.matches(current, last)) {
                last.forEachModifier(slot, (attribute, modifier) -> getAttribute(attribute).removeModifier(modifier.id()));
                changed.put(slot, current);
                lastEquipment.put(slot, current.copy());
            }
        }
        changed.forEach((slot, current) -> current.forEachModifier(slot, (attribute, modifier) -> {
            AttributeInstance instance = getAttribute(attribute);
            instance.removeModifier(modifier.id());
            instance.addTransientModifier(modifier);
        }));
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swing(hand);
    }

    public void swing(InteractionHand hand) {
        this.swinging = true;
        this.swingingArm = hand;
        this.swingTime = 0;
    }

    public float getAttackAnim(float partialTick) {
        float delta = attackAnim - oAttackAnim;
        if (delta < 0.0F) {
            delta += 1.0F;
        }
        return oAttackAnim + delta * partialTick;
    }
}
