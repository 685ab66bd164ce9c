// Stand-in for Minecraft's ClientLevel: the local client's copy of a level (blocks and entities as the Level stand-in keeps them).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** The client's entities tick, each between EntityTickEvent.Pre (cancel skips it) and Post. */
    public void tickEntities() {
        // Passengers tick here like any entity, while the game ticks them through their vehicle.
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved() || NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                continue;
            }
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }

    /** Time passes on the client too (the server's time packets that correct it are not modelled). */
    public void tick(BooleanSupplier hasTimeLeft) {
        setGameTime(getGameTime() + 1);
        setDayTime(getDayTime() + 1);
    }

    // The game hands these to the level renderer, which has the particle engine create them.
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        addParticle(particle, false, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * force is ignored here, while the game lets it bypass the distance and particle-setting
     * limits.
     */
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double xSpeed,
            double ySpeed, double zSpeed) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }
}
