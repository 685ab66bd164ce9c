// Stand-in for Minecraft's ServerLevel: a server-side level belonging to a server.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.Holder;
import io.netty.buffer.Unpooled;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ServerLevel extends Level implements WorldGenLevel {
    private static final int RANDOM_TICK_SPEED = 3;
    private static final int RANDOM_TICK_ODDS = 4096;
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureManager structureManager = new StructureManager();
    private final Map<ChunkPos, Holder<Biome>> biomes = new HashMap<>();
    private Holder<Biome> defaultBiome = Holder.direct(new Biome());

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, server.registryAccess());
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    /**
     * One game tick: time passes, every entity ticks between EntityTickEvent.Pre (cancel skips it) and Post, and
     * each randomly ticking block gets a random tick at the game's default rate (3 in a 16x16x16 section a tick).
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        setGameTime(getGameTime() + 1);
        setDayTime(getDayTime() + 1);
        for (Entity entity : List.copyOf(getAllEntities())) {
            if (entity.isRemoved() || NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                continue;
            }
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (BlockPos pos : List.copyOf(blockPositions())) {
            BlockState state = getBlockState(pos);
            // Each block rolls on its own with odds of 3 in 4096 here, so a 16x16x16 section
            // averages 3 random ticks a tick. The game instead picks random positions in each
            // section, as many as the randomTickSpeed game rule says, and this stub fixes that
            // rule at 3.
            if (state.isRandomlyTicking() && random.nextInt(RANDOM_TICK_ODDS) < RANDOM_TICK_SPEED) {
                state.randomTick(this, pos, random);
            }
        }
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    /** Biomes are kept per chunk column here; columns without one have the level's default biome. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.getOrDefault(new ChunkPos(pos), defaultBiome);
    }

    public void setBiome(ChunkPos chunk, Holder<Biome> biome) {
        biomes.put(chunk, biome);
    }

    public void setDefaultBiome(Holder<Biome> biome) {
        this.defaultBiome = biome;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** Block-cracking progress is drawn by clients only; nothing is kept here. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public StructureTemplateManager getStructureManager() {
        return server.getStructureManager();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Sends the particles to each player of this level within 32 blocks (512 for types that override the limiter), as
     * the packet's bytes decode on the client; returns how many players they were sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        boolean longDistance = options.getType().getOverrideLimiter();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        ClientboundLevelParticlesPacket.STREAM_CODEC.encode(buffer, new ClientboundLevelParticlesPacket(options, longDistance,
                x, y, z, (float) xDist, (float) yDist, (float) zDist, (float) speed, count));
        ClientboundLevelParticlesPacket packet = ClientboundLevelParticlesPacket.STREAM_CODEC.decode(buffer);
        double range = longDistance ? 512.0 : 32.0;
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < range * range) {
                player.connection.send(packet);
                sent++;
            }
        }
        return sent;
    }
}
