/*
 * Checks that the tab order is kept in melded/challenge_tabs/tab.order inside the world, that
 * saving writes each id once in first-seen order, and that loading trims lines and skips blank or
 * invalid ones.
 */
package jf.crimson.melded.challenge.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeTabOrderFileManagerTest {

    @TempDir
    Path world;

    @Test
    void tabOrderIsSavedInTheWorldAndReadBackInOrderWithoutRepeatsOrBadLines() throws Exception {
        ChallengeTabOrderFileManager manager = new ChallengeTabOrderFileManager(new MinecraftServer(world));
        ResourceLocation challenges = ResourceLocation.fromNamespaceAndPath("melded", "challenges");
        ResourceLocation addon = ResourceLocation.fromNamespaceAndPath("addon", "mining");

        // With no file written yet, load gives an empty list.
        assertEquals(List.of(), manager.load());
        // addon appears twice; only its first position is kept, so the file reads addon then
        // challenges.
        manager.save(List.of(addon, challenges, addon));

        Path file = world.resolve("melded/challenge_tabs/tab.order");
        assertEquals(List.of("addon:mining", "melded:challenges"), Files.readAllLines(file, StandardCharsets.UTF_8));

        // A blank line, a padded id and text that is not a resource location: the expected list
        // shows trimming and skipping.
        Files.writeString(file, "addon:mining\n\n  Not A Valid Id  \n melded:challenges \n", StandardCharsets.UTF_8);
        assertEquals(List.of(addon, challenges), manager.load());
    }
}
