// Stand-in for Minecraft's Screen: a titled GUI screen; drawing is done elsewhere or not at all.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }
}
