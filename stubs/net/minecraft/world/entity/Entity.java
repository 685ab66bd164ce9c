// Stand-in for Minecraft's Entity: id, type, level, position, motion and flags; no physics.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private Entity vehicle;
    private RemovalReason removalReason;
    protected final RandomSource random = RandomSource.create();
    private CompoundTag persistentData;
    private int remainingFireTicks;
    private int airSupply = 300;
    public int tickCount;
    public float fallDistance;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public int invulnerableTime;
    private Collection<ItemEntity> capturedDrops;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** A numbered event the server sent about this entity; entities that act on one override this. */
    public void handleEntityEvent(byte id) {
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public boolean isPickable() {
        return false;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public RandomSource getRandom() {
        return random;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    /**
     * This is always 0.85 of the box height. In Minecraft each entity type can set its own eye
     * height, as the player type does.
     */
    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public int getBlockY() {
        return Mth.floor(position.y);
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    /** The unit vector the entity looks along, from its pitch and yaw. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored and the current pitch and yaw are used. Minecraft blends from
        // last tick's rotation when partialTick is below 1.
        float pitch = getXRot() * Mth.DEG_TO_RAD;
        float yaw = -getYRot() * Mth.DEG_TO_RAD;
        float cosPitch = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * cosPitch, -Mth.sin(pitch), Mth.cos(yaw) * cosPitch);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public Vec3 getKnownMovement() {
        return getDeltaMovement();
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 motion) {
        setDeltaMovement(deltaMovement.add(motion));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public boolean onGround() {
        return onGround;
    }

    /** Landing (off the ground, then on it) after a fall ends the fall: causeFallDamage, and the distance resets. */
    public void setOnGround(boolean onGround) {
        // Minecraft's setOnGround only stores the flag and does its fall damage during movement;
        // in this stub, landing through this setter is what triggers it.
        boolean landed = onGround && !this.onGround;
        this.onGround = onGround;
        if (landed && fallDistance > 0.0F && level != null) {
            float distance = fallDistance;
            this.fallDistance = 0.0F;
            causeFallDamage(distance, 1.0F, damageSources().fall());
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * Only the fluid in the block at the feet position is checked. Minecraft tests the fluid the
     * bounding box touches, as recorded during its tick.
     */
    public boolean isInWater() {
        return level != null && level.getFluidState(blockPosition()).is(Fluids.WATER);
    }

    public boolean isInLava() {
        return level != null && level.getFluidState(blockPosition()).is(Fluids.LAVA);
    }

    public boolean isUnderWater() {
        return level != null && level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(Fluids.WATER);
    }

    /**
     * Computed on each call from sprinting and water at the feet. Minecraft keeps a swimming flag
     * that its tick updates.
     */
    public boolean isSwimming() {
        return isSprinting() && isInWater();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        setRemainingFireTicks(Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F)));
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** Sounds are not played here. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    // NeoForge extension: free-form data kept with the entity.
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.getVehicle() != null) {
            root = root.getVehicle();
        }
        return root;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    /**
     * Only this entity's link is set: the vehicle gets no passenger entry. Minecraft's checks,
     * such as whether the vehicle accepts this rider, are not made.
     */
    public boolean startRiding(Entity entity) {
        if (entity == this) {
            return false;
        }
        this.vehicle = entity;
        return true;
    }

    public void stopRiding() {
        this.vehicle = null;
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    // NeoForge: while a collection is set, drops made by this entity are gathered there instead of spawned.
    public Collection<ItemEntity> captureDrops() {
        return capturedDrops;
    }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> drops) {
        Collection<ItemEntity> previous = capturedDrops;
        this.capturedDrops = drops;
        return previous;
    }

    /** Drops the stack as an item entity at this entity's position (gathered instead while drops are captured). */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.addFreshEntity(item);
        }
        return item;
    }

    /**
     * Only counters move here. Minecraft's tick also burns for damage and handles movement, fluids
     * and air.
     */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    /**
     * The vehicle link stays set and passengers stay mounted. Minecraft's removal stops riding
     * when the reason destroys the entity and dismounts its passengers.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            this.removalReason = reason;
            if (level != null) {
                level.onEntityRemoved(this);
            }
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
