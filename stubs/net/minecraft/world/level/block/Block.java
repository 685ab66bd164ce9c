// Stand-in for Minecraft's Block: a block kind with its state definition and default state.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultBlockState = stateDefinition.any();
    }

    protected static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    public static Block byItem(Item item) {
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : Blocks.AIR;
    }

    /** Neighbour-dependent shapes (wall sides, stair corners) are not recomputed here. */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        return state;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /**
     * The block's loot: its loot table (blocks/<path>) rolled for the state and tool where one loaded; else an ore drops
     * its raw material unless the tool has Silk Touch, and any other block drops its own item.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        ResourceLocation tableId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).withPrefix("blocks/");
        LootTable table = level.getServer().reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, tableId));
        if (table != LootTable.EMPTY) {
            // Only the tool and the state reach the loot context, with the position, block entity
            // and breaking entity left out, unlike Minecraft, where loot can depend on them.
            return table.getRandomItems(new LootContext(level, level.random, tableId, tool == null ? ItemStack.EMPTY : tool, state))
                    .stream().filter(drop -> !drop.isEmpty()).toList();
        }
        Item item = state.getBlock().asItem();
        ResourceLocation oreDrop = Blocks.ORE_DROPS.get(state.getBlock());
        if (oreDrop != null && (tool == null || EnchantmentHelper.getItemEnchantmentLevel(level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), tool) == 0)) {
            item = BuiltInRegistries.ITEM.get(oreDrop);
        }
        return item == Items.AIR ? List.of() : List.of(new ItemStack(item));
    }

    /**
     * NeoForge extension: the state a tool ability turns this block into (the table in Blocks), or null; only for an
     * item that can perform the ability, and tilling only from above with air over the block.
     */
    public BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility itemAbility, boolean simulate) {
        Block modified = Blocks.TOOL_MODIFIED.getOrDefault(itemAbility, Map.of()).get(this);
        if (modified == null || !context.getItemInHand().canPerformAction(itemAbility)) {
            return null;
        }
        if (itemAbility == ItemAbilities.HOE_TILL && (context.getClickedFace() == Direction.DOWN
                || !context.getLevel().getBlockState(context.getClickedPos().above()).isAir())) {
            return null;
        }
        return modified.defaultBlockState();
    }

    /** Before a player's breaking removes the block: the block-destroy game event, from the player. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Minecraft also spawns break particles here and angers nearby piglins for guarded blocks,
        // while this stub only sends the game event.
        level.gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(player, state));
        return state;
    }

    /** The block's drops as item entities, through BlockDropsEvent (which may change or cancel them), then spawned. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity,
            ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            List<ItemEntity> drops = new ArrayList<>();
            for (ItemStack drop : getDrops(state, serverLevel, pos, blockEntity, entity, tool)) {
                // Drops sit at the exact block centre with no random offset or velocity, and no
                // experience is dropped, unlike Minecraft.
                drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
            }
            if (!NeoForge.EVENT_BUS.post(new BlockDropsEvent(serverLevel, pos, state, blockEntity, drops, entity, tool)).isCanceled()) {
                drops.forEach(level::addFreshEntity);
            }
        }
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide && !stack.isEmpty()) {
            // There is no random offset and no check of the doTileDrops game rule here, though
            // Minecraft's popResource applies both.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        // Minecraft gives every block a holder when the block is built, whereas here a holder
        // exists only after registration, and this call throws before then.
        return BuiltInRegistries.BLOCK.getResourceKey(this)
                .flatMap(BuiltInRegistries.BLOCK::getHolder)
                .orElseThrow(() -> new IllegalStateException("Block is not registered: " + this));
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            descriptionId = id == null ? "block.unregistered" : id.toLanguageKey("block");
        }
        return descriptionId;
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id.toString()) + "}";
    }
}
