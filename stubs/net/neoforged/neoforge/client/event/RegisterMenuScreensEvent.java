// Stand-in for NeoForge's RegisterMenuScreensEvent: collects the screen constructor for each menu type.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> constructors = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> constructor) {
        // A repeated menu type silently replaces its constructor here, while NeoForge's event
        // throws on a duplicate.
        constructors.put(menuType, constructor);
    }

    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> getConstructors() {
        return constructors;
    }
}
