/*
 * Checks that particle effects started on the server side for Dev appear in the client's particle
 * engine as the mod's particle classes. The client and the server-side player are set up once.
 * particles() filters the engine's live particles by class, so the counts cover every particle of
 * that type.
 */
package jf.crimson.melded.client.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import jf.crimson.melded.particle.ParticleEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.particle.Particle;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParticleProvidersTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        dev = minecraft.getSingleplayerServer().getPlayerList().getPlayerByName("Dev");
    }

    private static List<Particle> particles(Class<? extends Particle> type) {
        return minecraft.particleEngine.getParticles().stream().filter(type::isInstance).toList();
    }

    @Test
    void particlesTheServerSendsAreMadeOnTheClientByTheProvidersOfTheirOptions() {
        // The colour argument 0xFF0000 is what the later string check reads back as RGBA
        // (1.0,0.0,0.0,…).
        ParticleEffects.hearts(dev, 0xFF0000, 3, 0.5);
        ParticleEffects.dripFromBody(dev, 2);

        assertEquals(3, particles(HeartParticle.class).size());
        // The third argument is the failure message: it lists the hearts found.
        assertTrue(particles(HeartParticle.class).stream().allMatch(heart -> heart.toString().contains("RGBA (1.0,0.0,0.0,")),
                particles(HeartParticle.class).toString());
        // Drops hang on the body they came from: the client knows the local player, so they live on.
        minecraft.tick();
        // Two drops, matching the count passed to dripFromBody.
        assertEquals(2, particles(DripParticle.class).size());
    }
}
