// Stand-in for Minecraft's Level: block states and block entities by position, entities by id, time and weather; no ticking world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.VanillaGameEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;
    private DamageSources damageSources;

    private final RegistryAccess registryAccess;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this(dimension, isClientSide, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    /** The positions that hold a block, for the server's random ticks. */
    protected java.util.Set<BlockPos> blockPositions() {
        return blocks.keySet();
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isDay() {
        long time = Math.floorMod(dayTime, 24000L);
        // This is worked out from the day time alone, whereas Minecraft checks how dark the sky is
        // and never counts a fixed-time dimension as day.
        return time < 13000L || time >= 23000L;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = thunderLevel;
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    public boolean isThundering() {
        return thunderLevel > 0.9F && isRaining();
    }

    public boolean isRainingAt(BlockPos pos) {
        // There is no biome check here, so snowy or dry biomes still count as raining, unlike
        // Minecraft.
        return isRaining() && canSeeSky(pos);
    }

    /** True when no block stands anywhere above the position. */
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block, glass included, hides the sky here, whereas Minecraft goes by sky
        // light, which glass lets through.
        for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) {
                return false;
            }
        }
        return true;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    public RecipeManager getRecipeManager() {
        return getServer().getRecipeManager();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Unset positions read as plain air at any height, whereas Minecraft gives void air
        // outside the build range.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Stores the state, runs the old block's removal and the new block's placement, and keeps block entities in step. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        // Only the moving flag (64) is read, so no neighbour or shape updates, no client sync and
        // no build-height check happen here, unlike Minecraft.
        boolean moved = (flags & 64) != 0;
        if (!isClientSide) {
            old.onRemove(this, key, state, moved);
        } else if (old.hasBlockEntity() && !state.is(old.getBlock())) {
            removeBlockEntity(key);
        }
        if (!isClientSide) {
            state.onPlace(this, key, old, moved);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null) {
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        // Nothing checks that the block at this position takes a block entity, whereas Minecraft's
        // chunk refuses the call in that case.
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Breaks the block (leaving any fluid), dropping its items when asked. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
        // No break particles and no block-destroy game event come from here, though Minecraft's
        // destroyBlock produces both.
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        }
        return removeBlock(pos, false);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Clients see changes directly here, so nothing is sent. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Sounds, particles and entity events are not played or sent here. */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    /** On the server a game event goes through VanillaGameEvent (cancel silences it); no vibration listeners here. */
    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
        if (!isClientSide) {
            NeoForge.EVENT_BUS.post(new VanillaGameEvent(this, event, Vec3.atCenterOf(pos), context));
        }
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        FluidState fluid = getFluidState(pos);
        // Only water and lava are put back, always as a source block, and any other fluid leaves
        // air, whereas Minecraft keeps the fluid's own legacy block and its level.
        BlockState left = fluid.is(Fluids.WATER) ? Blocks.WATER.defaultBlockState()
                : fluid.is(Fluids.LAVA) ? Blocks.LAVA.defaultBlockState() : Blocks.AIR.defaultBlockState();
        return setBlock(pos, left, 3 | (isMoving ? 64 : 0));
    }

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels its joining. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) {
            return false;
        }
        // An entity whose id is already stored replaces the old one, whereas Minecraft refuses an
        // entity whose UUID is already in the level.
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Called by Entity.remove: the entity leaves this level's entity list. */
    public void onEntityRemoved(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    public abstract List<? extends Player> players();

    public MinecraftServer getServer() {
        return null;
    }
}
