// Stand-in for Minecraft's SoundInstance: one sound to be played (nothing is heard here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
}
