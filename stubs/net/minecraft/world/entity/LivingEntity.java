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
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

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
    protected boolean jumping;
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

    /**
     * LivingKnockBackEvent (cancel, strength and direction may change), then the entity is pushed away from (x, z)
     * by the strength, less its knockback resistance.
     */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled()) {
            return;
        }
        x = event.getRatioX();
        z = event.getRatioZ();
        strength = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (strength <= 0.0) {
            return;
        }
        this.hasImpulse = true;
        Vec3 motion = getDeltaMovement();
        // A zero direction gives no horizontal push here, while Minecraft substitutes a tiny
        // random direction first.
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - push.z);
    }

    /**
     * Breathes (LivingBreatheEvent), counts down effects, item use and brain memories, moves attribute modifiers with
     * changed equipment, and jumps when it wants to and stands on the ground.
     */
    @Override
    public void tick() {
        // Nothing here advances swingTime, attackAnim, hurtTime or deathTime, which Minecraft
        // updates every tick.
        super.tick();
        breathe();
        detectEquipmentUpdates();
        // Expired effects are dropped silently, while Minecraft also removes their attribute
        // modifiers and fires an expiry event.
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
        if (jumping && onGround()) {
            jumpFromGround();
        }
    }

    /**
     * NeoForge's breathing: LivingBreatheEvent decides whether the entity breathes (it cannot with its eyes under
     * water) and how much air it loses (1) or regains (4); at -20 air it drowns for 2 (on the server).
     */
    private void breathe() {
        // Breathing depends only on isUnderWater here, whereas Minecraft also lets entities
        // breathe when they can breathe underwater or have the water breathing effect.
        LivingBreatheEvent event = NeoForge.EVENT_BUS.post(new LivingBreatheEvent(this, !isUnderWater(), 1, 4));
        if (event.canBreathe()) {
            setAirSupply(Math.min(getAirSupply() + event.getRefillAirAmount(), getMaxAirSupply()));
        } else {
            setAirSupply(getAirSupply() - event.getConsumeAirAmount());
        }
        if (getAirSupply() <= -20) {
            setAirSupply(0);
            if (!level().isClientSide) {
                hurt(damageSources().drown(), 2.0F);
            }
        }
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Leaves the ground with the jump strength as upward speed, then LivingJumpEvent. */
    public void jumpFromGround() {
        float power = (float) getAttributeValue(Attributes.JUMP_STRENGTH);
        if (power <= 1.0E-5F) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(power, motion.y), motion.z);
        this.hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /**
     * On landing: LivingFallEvent (cancel for no damage; distance and multiplier may change), then fall damage for
     * each block beyond the safe 3.
     */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        // The safe distance is fixed at 3 here, while Minecraft reads it from the safe fall
        // distance and fall damage multiplier attributes.
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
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

    /** LivingHealEvent (cancel heals nothing, the amount may change), then the health rises. */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        float healed = event.isCanceled() ? 0.0F : event.getAmount();
        if (healed > 0.0F && getHealth() > 0.0F) {
            setHealth(getHealth() + healed);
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
     * LivingIncomingDamageEvent (cancel, amount) → health falls → LivingDamageEvent.Post → last-hurt-by set → a push
     * of 0.4 away from where the damage came from (knockback) → at 0 health die. Armor, absorption and
     * invulnerability ticks are not modelled.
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
        Vec3 from = source.getSourcePosition();
        if (from != null) {
            knockback(0.4, from.x - getX(), from.z - getZ());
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
        // Only equipment is gathered, while Minecraft also drops loot table items and experience.
        dropEquipment();
        Collection<ItemEntity> drops = captureDrops(null);
        // Any Player as last attacker counts here, while Minecraft uses a timer that counts down
        // after a player's hit.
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
        // This is fixed to RIGHT here, whereas the method is abstract in Minecraft's LivingEntity.
        return HumanoidArm.RIGHT;
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swing(hand);
    }

    /**
     * This restarts the swing even mid-swing and sends no packets, while Minecraft restarts only
     * when the current swing is far enough along and notifies tracking clients.
     */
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
