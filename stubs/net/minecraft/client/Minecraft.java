// Stand-in for Minecraft's Minecraft: the client singleton holding the local player, level, screen, options, toasts and renderers.
package net.minecraft.client;

import net.minecraft.server.MinecraftServer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    // The stand-in has no window; screens get the GUI size of the game's default 854x480 window at GUI scale 2.
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final ToastComponent toasts = new ToastComponent();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private ResourceManager resourceManager = ResourceManager.Empty.INSTANCE;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    @Nullable
    private MinecraftServer singleplayerServer;
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Entity crosshairPickEntity;

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /**
     * A null screen here just closes the current one. The game instead opens the title screen when
     * there is no level, or the death screen for a dead player, and posts the screen opening and
     * closing events.
     */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    // Set by the host's client Main when it starts the integrated server.
    public void setSingleplayerServer(@Nullable MinecraftServer server) {
        this.singleplayerServer = server;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    // Set by the host's client Main when the local player's connection to the integrated server is up.
    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    // Set by whoever loads the client's resource packs.
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** One client tick: the screen or (none open) the key presses, then the level's entities and time. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        } else if (player != null) {
            handleKeybinds();
        }
        gameRenderer.tick();
        if (level != null) {
            level.tickEntities();
            level.tick(() -> true);
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // Clicks of the attack and use keys act; while an item is in use they are dropped, and letting go of the use key
    // releases the item.
    private void handleKeybinds() {
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown() && gameMode != null) {
                gameMode.releaseUsingItem(player);
            }
            while (options.keyAttack.consumeClick()) {
            }
            while (options.keyUse.consumeClick()) {
            }
        } else {
            while (options.keyAttack.consumeClick()) {
                startAttack();
            }
            while (options.keyUse.consumeClick()) {
                startUseItem();
            }
        }
        // The game also uses the item again every few ticks while the use key is held and nothing
        // is in use. This stub acts only on clicks.
        continueAttack(options.keyAttack.isDown());
    }

    // The attack key: fires the interaction event, then attacks the targeted entity; mining is not modelled.
    private boolean startAttack() {
        if (player == null || gameMode == null) {
            return false;
        }
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        if (event.isCanceled()) {
            if (event.shouldSwingHand()) {
                player.swing(InteractionHand.MAIN_HAND);
            }
            return false;
        }
        boolean attacked = false;
        if (hitResult instanceof EntityHitResult entityHit) {
            gameMode.attack(player, entityHit.getEntity());
            attacked = true;
        } else {
            player.resetAttackStrengthTicker();
        }
        player.swing(InteractionHand.MAIN_HAND);
        return attacked;
    }

    // The use key: each hand in turn fires the interaction event and uses its item until one acts.
    private void startUseItem() {
        // Only the held item is used. The game first tries the targeted entity or block with each
        // hand.
        if (player == null || gameMode == null) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) {
                    player.swing(hand);
                }
                return;
            }
            InteractionResult result = gameMode.useItem(player, hand);
            if (result.consumesAction()) {
                if (result.shouldSwing()) {
                    player.swing(hand);
                }
                return;
            }
        }
    }

    // Holding the attack key would keep mining a block; mining is not modelled here.
    private void continueAttack(boolean attackKeyDown) {
    }
}
