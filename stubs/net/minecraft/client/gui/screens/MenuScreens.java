// Stand-in for Minecraft's MenuScreens: the screen constructor for each menu type, and opening one for a menu the
// server opened.
package net.minecraft.client.gui.screens;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    // Filled from RegisterMenuScreensEvent when the client starts.
    public static void register(MenuType<?> type, ScreenConstructor<?, ?> constructor) {
        SCREENS.put(type, constructor);
    }

    /** Creates the client's menu of the type with the player's inventory and opens its screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId,
            Component title) {
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (constructor == null || minecraft.player == null) {
            LogUtils.getLogger().warn("Failed to create screen for menu type: {}", type);
            return;
        }
        Inventory inventory = minecraft.player.getInventory();
        Screen screen = constructor.create(type.create(containerId, inventory), inventory, title);
        minecraft.player.containerMenu = ((MenuAccess<?>) screen).getMenu();
        minecraft.setScreen(screen);
    }

    // U is only bounded by Screen here so that implicitly typed lambdas can target it.
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
