/*
 * Sets up the mod when the loader constructs it and declares the mod's sound, menu and
 * world-feature registrations as static deferred holders. The constructor hooks each deferred
 * register, including those kept in other registry classes, onto the mod event bus and registers a
 * server config. After common setup, it posts a RegisterSpecialModifiersEvent on the game bus. The
 * nested ClientEvents class is loaded only on the client and handles client-only mod-bus events:
 * render layers, entity and block-entity renderers, particle providers, the menu screen, model
 * loaders and the tool-material sprite source.
 */
package jf.crimson.melded;

import jf.crimson.melded.client.material.ModSpriteSourceTypes;
import jf.crimson.melded.client.material.ToolMaterialRenderLoader;
import jf.crimson.melded.client.model.ModModelLayers;
import jf.crimson.melded.client.model.ModularToolModelLoader;
import jf.crimson.melded.client.model.RepairKitModelLoader;
import jf.crimson.melded.client.model.RhodoniteArmorTrimModels;
import jf.crimson.melded.client.particle.AbsorbParticle;
import jf.crimson.melded.client.particle.AuraParticle;
import jf.crimson.melded.client.particle.BubbleParticle;
import jf.crimson.melded.client.particle.DirectionalStreakParticle;
import jf.crimson.melded.client.particle.DripParticle;
import jf.crimson.melded.client.particle.FirstPersonToolSparkParticle;
import jf.crimson.melded.client.particle.HeartParticle;
import jf.crimson.melded.client.particle.OutwardParticle;
import jf.crimson.melded.client.particle.ShardParticle;
import jf.crimson.melded.client.particle.StreakParticle;
import jf.crimson.melded.client.particle.ToolSparkParticle;
import jf.crimson.melded.client.renderer.blockentity.MeldingTableBlockEntityRenderer;
import jf.crimson.melded.client.renderer.entity.MulberryBoatRenderer;
import jf.crimson.melded.condition.ModConditions;
import jf.crimson.melded.config.MeldedServerConfig;
import jf.crimson.melded.menu.MeldingTableMenu;
import jf.crimson.melded.modifier.api.RegisterSpecialModifiersEvent;
import jf.crimson.melded.modifier.registry.SpecialModifierRegistry;
import jf.crimson.melded.registry.ModAttachments;
import jf.crimson.melded.registry.ModBlockEntities;
import jf.crimson.melded.registry.ModBlocks;
import jf.crimson.melded.registry.ModCreativeTabs;
import jf.crimson.melded.registry.ModDataComponents;
import jf.crimson.melded.registry.ModEntities;
import jf.crimson.melded.registry.ModItems;
import jf.crimson.melded.registry.ModLootModifiers;
import jf.crimson.melded.registry.ModParticles;
import jf.crimson.melded.registry.ModRecipeSerializers;
import jf.crimson.melded.screen.MeldingTableScreen;
import jf.crimson.melded.worldgen.feature.BasaltPoolFeature;
import jf.crimson.melded.worldgen.feature.MulberryTreeFeature;
import jf.crimson.melded.worldgen.feature.SpacedMulberryTreeFeature;

import net.minecraft.client.model.BoatModel;
import net.minecraft.client.model.ChestBoatModel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.HangingSignRenderer;
import net.minecraft.client.renderer.blockentity.SignRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entry point the loader instantiates for the "melded" mod id; the static holders below are filled
 * only once the registers are attached to the mod bus in the constructor.
 */
@Mod(Melded.MODID)
public final class Melded {
    public static final String MODID = "melded";
    /**
     * Must stay declared above every sound holder, because static fields initialize in textual
     * order and registerSound would otherwise dereference a null register during class init.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredHolder<SoundEvent, SoundEvent> SPEAR_ATTACK = registerSound("item.spear.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPEAR_HIT = registerSound("item.spear.hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPEAR_USE = registerSound("item.spear.use");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPEAR_WOOD_ATTACK = registerSound("item.spear_wood.attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPEAR_WOOD_HIT = registerSound("item.spear_wood.hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> SPEAR_WOOD_USE = registerSound("item.spear_wood.use");
    /**
     * Registered inline but equivalent to registerSound("ui.success"); both the registry name and
     * the sound location are melded:ui.success.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_SUCCESS = SOUND_EVENTS.register(
            "ui.success",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "ui.success")));
    /**
     * The sound id is melded:heal, so the sounds.json entry must use "heal", not the field name.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BLESSING_HEAL = registerSound("heal");

    /**
     * Uses the same path for the registry name and the sound location, so
     * registerSound("item.spear.hit") yields melded:item.spear.hit. A variable-range event has no
     * fixed hearing distance, which is set by the volume it is played with instead.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String path) {
        return SOUND_EVENTS.register(path, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, path)));
    }
    /**
     * Declared after registerSound but still before MELDING_TABLE_MENU, which is the only ordering
     * static initialization requires here.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);

    /**
     * MeldingTableMenu::new is the factory the client uses to build its copy of the menu when the
     * server opens it. DEFAULT_FLAGS keeps the menu type available without any experimental
     * feature flag.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MeldingTableMenu>> MELDING_TABLE_MENU =
            MENUS.register("melding_table", () -> new MenuType<>(MeldingTableMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * Same ordering rule as the other registers: it must precede the feature holders that register
     * into it.
     */
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, MODID);

    /**
     * All three features take NoneFeatureConfiguration, so their configured-feature JSON carries
     * an empty config. Any placement parameters live inside the feature classes themselves.
     */
    public static final DeferredHolder<Feature<?>, BasaltPoolFeature> BASALT_POOL =
            FEATURES.register("basalt_pool", () -> new BasaltPoolFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, MulberryTreeFeature> MULBERRY_TREE =
            FEATURES.register("mulberry_tree", () -> new MulberryTreeFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, SpacedMulberryTreeFeature> SPACED_MULBERRY_TREE =
            FEATURES.register("spaced_mulberry_tree", () -> new SpacedMulberryTreeFeature(NoneFeatureConfiguration.CODEC));

    /**
     * The loader passes in the mod's own event bus and container. Each DeferredRegister only
     * creates its entries when the bus fires the registry events, so the holders stay unresolved
     * until every register call below has run.
     */
    public Melded(IEventBus modEventBus, ModContainer modContainer) {
        // Runs first, before any listener is attached, so the default special modifiers are
        // present before the later RegisterSpecialModifiersEvent can add to them.
        SpecialModifierRegistry.registerDefaults();

        modEventBus.addListener(this::commonSetup);
        ModConditions.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(modEventBus);
        ModLootModifiers.GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
        ModParticles.PARTICLE_TYPES.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        MENUS.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        FEATURES.register(modEventBus);
        // A SERVER config is loaded per world rather than at game start. Its values should
        // therefore not be read during construction or registration.
        modContainer.registerConfig(ModConfig.Type.SERVER, MeldedServerConfig.SPEC);
    }

    /**
     * enqueueWork defers the post to the main thread after the parallel setup phase. The event
     * goes to NeoForge.EVENT_BUS, the game bus, not the mod bus, so handlers must subscribe there
     * to receive it.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> NeoForge.EVENT_BUS.post(new RegisterSpecialModifiersEvent()));
    }

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientEvents {
        /**
         * Only static handlers are used, so the class is never instantiated.
         */
        private ClientEvents() {
        }

        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            // Client setup runs in parallel across mods, and the render-layer map and sign sheets
            // are shared state, so the changes are queued onto the main thread.
            event.enqueueWork(() -> {
                // Adds sign materials for the mulberry wood type. The sign and hanging sign
                // renderers registered below look their textures up from these materials.
                Sheets.addWoodType(ModBlocks.MULBERRY_WOOD_TYPE);
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SMALL_RHODONITE_BUD.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.MEDIUM_RHODONITE_BUD.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.LARGE_RHODONITE_BUD.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.RHODONITE_CLUSTER.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.MULBERRY_DOOR.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.MULBERRY_TRAPDOOR.get(), RenderType.cutout());
                // Leaves use cutoutMipped, which keeps mipmapping for distant foliage, while the
                // buds, door, trapdoor and sapling use plain cutout.
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.MULBERRY_LEAVES.get(), RenderType.cutoutMipped());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.MULBERRY_SAPLING.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SILK_BUD.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.MEDIUM_SILK_BUD.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.LARGE_SILK_BUD.get(), RenderType.cutout());
            });
        }

        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // Both boat layers reuse the vanilla body meshes, so only textures differ from vanilla
            // boats. The chest variant needs ChestBoatModel for its extra chest part.
            event.registerLayerDefinition(ModModelLayers.MULBERRY_BOAT, BoatModel::createBodyModel);
            event.registerLayerDefinition(ModModelLayers.MULBERRY_CHEST_BOAT, ChestBoatModel::createBodyModel);
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ModBlockEntities.MELDING_TABLE.get(), MeldingTableBlockEntityRenderer::new);
            event.registerBlockEntityRenderer(ModBlockEntities.MULBERRY_SIGN.get(), SignRenderer::new);
            event.registerBlockEntityRenderer(ModBlockEntities.MULBERRY_HANGING_SIGN.get(), HangingSignRenderer::new);
            // The boolean picks the chest variant. false pairs with MULBERRY_BOAT and true with
            // MULBERRY_CHEST_BOAT, and it must match the entity it is registered for.
            event.registerEntityRenderer(ModEntities.MULBERRY_BOAT.get(), context -> new MulberryBoatRenderer(context, false));
            event.registerEntityRenderer(ModEntities.MULBERRY_CHEST_BOAT.get(), context -> new MulberryBoatRenderer(context, true));
        }

        @SubscribeEvent
        public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
            // registerSpriteSet hands each provider the sprites listed in that particle's JSON.
            // Every particle type here therefore needs a matching particle definition file.
            event.registerSpriteSet(ModParticles.STREAK.get(), StreakParticle.Provider::new);
            event.registerSpriteSet(ModParticles.AURA.get(), AuraParticle.Provider::new);
            event.registerSpriteSet(ModParticles.HEART.get(), HeartParticle.Provider::new);
            event.registerSpriteSet(ModParticles.SHARD.get(), ShardParticle.Provider::new);
            event.registerSpriteSet(ModParticles.DIRECTIONAL_STREAK.get(), DirectionalStreakParticle.Provider::new);
            event.registerSpriteSet(ModParticles.BUBBLE.get(), BubbleParticle.Provider::new);
            event.registerSpriteSet(ModParticles.ABSORB.get(), AbsorbParticle.Provider::new);
            event.registerSpriteSet(ModParticles.OUTWARD.get(), OutwardParticle.Provider::new);
            event.registerSpriteSet(ModParticles.DRIP.get(), DripParticle.Provider::new);
            event.registerSpriteSet(ModParticles.TOOL_SPARK.get(), ToolSparkParticle.Provider::new);
            event.registerSpriteSet(ModParticles.FIRST_PERSON_TOOL_SPARK.get(), FirstPersonToolSparkParticle.Provider::new);
        }

        @SubscribeEvent
        public static void registerMenuScreens(RegisterMenuScreensEvent event) {
            // Binds the menu type to its screen, so opening MELDING_TABLE_MENU on the client shows
            // a MeldingTableScreen.
            event.register(MELDING_TABLE_MENU.get(), (menu, inventory, title) -> new MeldingTableScreen(menu, inventory, title));
        }

        @SubscribeEvent
        public static void registerClientReloadListeners(RegisterClientReloadListenersEvent event) {
            // Reloads with client resources, so tool-material render data is refreshed on every
            // resource-pack reload.
            event.registerReloadListener(new ToolMaterialRenderLoader());
        }

        @SubscribeEvent
        public static void registerGeometryLoaders(ModelEvent.RegisterGeometryLoaders event) {
            // Model JSON selects each loader by its ID in a "loader" field. The IDs must be unique
            // among all registered geometry loaders.
            event.register(ModularToolModelLoader.ID, ModularToolModelLoader.INSTANCE);
            event.register(RepairKitModelLoader.ID, RepairKitModelLoader.INSTANCE);
        }

        @SubscribeEvent
        public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
            // Extra trim models have to be requested here so that they are baked, because nothing
            // else references them.
            RhodoniteArmorTrimModels.registerAdditionalModels(event);
        }

        @SubscribeEvent
        public static void modifyBakingResult(ModelEvent.ModifyBakingResult event) {
            // Runs after baking, when the baked trim models from the previous step can be read or
            // substituted in the result.
            RhodoniteArmorTrimModels.modifyBakingResult(event);
        }

        @SubscribeEvent
        public static void registerSpriteSourceTypes(RegisterSpriteSourceTypesEvent event) {
            // Atlas JSON can then use the source type melded:tool_materials to add tool-material
            // sprites to a texture atlas.
            event.register(ResourceLocation.fromNamespaceAndPath(MODID, "tool_materials"), ModSpriteSourceTypes.TOOL_MATERIALS);
        }
    }

}
