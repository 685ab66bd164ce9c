// Stand-in for Minecraft's SoundManager: sounds are accepted and not played.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
