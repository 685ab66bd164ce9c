// Stand-in for Minecraft's BlockState: a block plus its property values (value-equal, immutable).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return owner;
    }

    public Holder<Block> getBlockHolder() {
        return owner.builtInRegistryHolder();
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return owner.builtInRegistryHolder().is(tag);
    }

    public boolean is(Holder<Block> holder) {
        return owner == holder.value();
    }

    public boolean isAir() {
        return owner.properties().isAir();
    }

    public boolean canBeReplaced() {
        return owner.properties().isReplaceable();
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties().requiresCorrectToolForDrops;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties().getDestroyTime();
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return owner.properties().hasCollision() && owner.hasFullCollisionShape(this);
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.getDestroyProgress(this, player, level, pos);
    }

    // NeoForge extension: whether the player would get drops from this block; HarvestCheck may change the answer.
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
        return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(player, this, level, pos,
                player.hasCorrectToolForDrops(this))).canHarvest();
    }

    // NeoForge extension: the state a tool ability turns this one into, or null: a BlockToolModificationEvent that
    // changed the final state answers, otherwise the block.
    public BlockState getToolModifiedState(UseOnContext context, ItemAbility itemAbility, boolean simulate) {
        BlockState eventState = NeoForge.EVENT_BUS.post(new BlockEvent.BlockToolModificationEvent(this, context, itemAbility))
                .getFinalState();
        // Stub states are not shared, so this identity test counts an event answer equal to this
        // state but a distinct object as a change. The simulate flag also never reaches the event
        // here, while NeoForge's tool modification event carries it.
        return eventState != this ? eventState : owner.getToolModifiedState(this, context, itemAbility, simulate);
    }

    // NeoForge extension: the sound type at a position.
    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
        // Ignores level, pos and entity and reads the block's properties. NeoForge asks the block
        // instead, which can vary the sound by position or entity.
        return getSoundType();
    }

    /** A face is sturdy here when the block has a full collision cube. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Ignores the face and is true only for a full collision cube. Minecraft tests the given
        // face's support shape, so a top slab's upper face is sturdy there but not here.
        return isCollisionShapeFullBlock(level, pos);
    }

    public SoundType getSoundType() {
        return owner.properties().getSoundType();
    }

    /**
     * Decided here from the waterlogged property and the block's class. Minecraft asks the block,
     * and its liquid blocks give the fluid state for their level value, not the default one.
     */
    public FluidState getFluidState() {
        if (values.containsKey(BlockStateProperties.WATERLOGGED) && getValue(BlockStateProperties.WATERLOGGED)) {
            return Fluids.WATER.defaultFluidState();
        }
        return owner instanceof LiquidBlock liquid ? liquid.getFluid().defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        if (value.equals(values.get(property))) {
            return this;
        }
        // Each change builds a fresh object, where Minecraft hands back the one shared state for
        // that value set. So equals and hashCode below compare values, not identity.
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(owner, changed);
    }

    public <T extends Comparable<T>, V extends T> BlockState trySetValue(Property<T> property, V value) {
        return hasProperty(property) ? setValue(property, value) : this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof BlockState other && owner == other.owner && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(owner), values);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(owner.toString());
        if (!values.isEmpty()) {
            builder.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                if (!first) {
                    builder.append(',');
                }
                first = false;
                builder.append(entry.getKey().getName()).append('=').append(entry.getValue());
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
