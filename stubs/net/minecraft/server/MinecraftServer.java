// Stand-in for Minecraft's MinecraftServer: the world folder, levels, players, recipes, loot tables and structures.
package net.minecraft.server;

import java.util.function.BooleanSupplier;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.world.phys.Vec3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    private final RegistryAccess.Frozen registryAccess;
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes);
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        registries.add(damageTypes);
        registries.add(enchantments);
        // The biome, structure and configured-feature registries start empty in this stub, whereas
        // the game fills them from the world's data packs.
        registries.add(new MappedRegistry<>(Registries.BIOME));
        registries.add(new MappedRegistry<>(Registries.STRUCTURE));
        registries.add(new MappedRegistry<>(Registries.CONFIGURED_FEATURE));
        this.registryAccess = new RegistryAccess.ImmutableRegistryAccess(registries);
    }

    /** The built-in registries plus the data-driven ones: vanilla damage types and enchantments, and what data adds. */
    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    /** One server tick: ServerTickEvent.Pre, each level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        // This stub only ticks the levels between the two events, while the game's tickServer also
        // ticks the player list and connections and runs autosaves.
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.tick(hasTimeLeft);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: full permission, feedback printed to standard output. */
    public CommandSourceStack createCommandSourceStack() {
        // The source sits at the origin here, where the game uses the overworld's spawn point, and
        // its feedback is printed instead of going to the server log.
        return new CommandSourceStack(new PrintingCommandSource(), Vec3.ZERO, overworld(), 4, this, null);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** The loot tables loaded from the data packs. */
    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    /** Adds a level to this server (done by the host while starting). */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
