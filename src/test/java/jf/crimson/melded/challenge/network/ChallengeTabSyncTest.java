/*
 * Drives the challenge tab packets end to end against one booted client and server, checking both
 * the client caches and the files on disk. A request packet is expected to refresh the client's
 * tabs, challenge progress and material tier unlocks from server state. Save, delete and order
 * packets are expected to change nothing for a non-operator and to take effect for a level 4
 * operator. Both tests share one static world and player, so op level and files carry over between
 * them.
 */
package jf.crimson.melded.challenge.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.client.ClientChallengeTabs;
import jf.crimson.melded.challenge.client.ClientUnlockProgress;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabJson;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.progress.PlayerChallengeProgress;
import jf.crimson.melded.registry.ModAttachments;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeTabSyncTest {
    /**
     * The built-in tab, stored as challenges.tab; CUSTOM maps to custom.tab in the same folder.
     */
    static final ResourceLocation DEFAULT = ResourceLocation.fromNamespaceAndPath("melded", "challenges");
    static final ResourceLocation CUSTOM = ResourceLocation.fromNamespaceAndPath("melded", "custom");

    @TempDir
    static Path world;
    static Path tabs;
    static MinecraftServer server;
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        server = Main.startClient(world, "Dev").getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        tabs = world.resolve("melded/challenge_tabs");
    }

    /**
     * Client tab ids in the order the client holds them, which the reorder assertions compare.
     */
    static List<ResourceLocation> clientTabs() {
        return ClientChallengeTabs.tabs().stream().map(ChallengeTabData::id).toList();
    }

    /**
     * The node id is spliced into the JSON text unescaped, so passing "Not Safe" yields a tab with
     * an invalid node id.
     */
    static ChallengeTabData custom(String nodeId) {
        String json = "{\"name\":\"Custom\",\"icon\":\"minecraft:book\",\"nodes\":[{\"id\":\"" + nodeId
                + "\",\"name\":\"N\",\"description\":\"\",\"icon\":\"minecraft:stone\"}]}";
        return ChallengeTabJson.readFile(CUSTOM, new StringReader(json));
    }

    @Test
    void aRequestSyncsTabsProgressAndUnlocksToTheClient() {
        // The first merged tab is the default one, since the request below is expected to leave
        // DEFAULT as the client's only tab.
        ChallengeTabData tab = ChallengeTabRepository.loadMerged(server).getFirst();
        ChallengeNodeData node = tab.nodes().getFirst();
        // Changed on the server without telling the client, as a stale client would see it.
        PlayerChallengeProgress.setProgress(dev, tab, node, node.challenges().getFirst(), 3);
        // Tiers are keyed by the tool type id string; the client should read "melded:sword" back
        // as MeldedToolType.SWORD at tier 2.
        dev.setData(ModAttachments.UNLOCKED_MATERIAL_TIERS, Map.of("melded:sword", 2));

        // The assertions straight after the send rely on the reply being applied to the client
        // caches by the time the call returns.
        PacketDistributor.sendToServer(new RequestChallengeTabsPacket());
        assertEquals(List.of(DEFAULT), clientTabs());
        assertEquals(node.name(), ClientChallengeTabs.tabs().getFirst().nodes().getFirst().name());
        assertEquals(3, ClientChallengeProgress.getProgress(DEFAULT, node.resourceId(), node.challenges().getFirst().id()));
        assertEquals(2, ClientUnlockProgress.getUnlockedTier(MeldedToolType.SWORD));
    }

    @Test
    void operatorsSaveDeleteAndReorderTabsAndOthersAreRefused() throws Exception {
        // Deop first, so the three packets below come from a non-operator and must leave every
        // file as it was.
        server.getPlayerList().deop(dev.getUUID());
        PacketDistributor.sendToServer(new SaveChallengeTabPacket(custom("a")));
        PacketDistributor.sendToServer(new DeleteChallengeTabPacket(DEFAULT));
        PacketDistributor.sendToServer(new SaveChallengeTabOrderPacket(List.of(CUSTOM)));
        assertFalse(Files.exists(tabs.resolve("custom.tab")));
        assertTrue(Files.exists(tabs.resolve("challenges.tab")));
        // The refused reorder leaves tab.order listing only the default tab.
        assertEquals(List.of("melded:challenges"), Files.readAllLines(tabs.resolve("tab.order")));

        // Level 4 operator: the same kinds of packets must now take effect.
        server.getPlayerList().op(dev.getUUID(), 4);
        // A node id with a space and capitals makes the tab invalid, so nothing is written.
        PacketDistributor.sendToServer(new SaveChallengeTabPacket(custom("Not Safe")));
        assertFalse(Files.exists(tabs.resolve("custom.tab")), "an invalid tab is not saved");
        PacketDistributor.sendToServer(new SaveChallengeTabPacket(custom("a")));
        assertTrue(Files.exists(tabs.resolve("custom.tab")));
        // The saving player's client receives the new list without sending a request.
        assertEquals(List.of(DEFAULT, CUSTOM), clientTabs(), "the saver gets the new tabs");

        PacketDistributor.sendToServer(new SaveChallengeTabOrderPacket(List.of(CUSTOM, DEFAULT)));
        PacketDistributor.sendToServer(new RequestChallengeTabsPacket());
        assertEquals(List.of(CUSTOM, DEFAULT), clientTabs());

        PacketDistributor.sendToServer(new DeleteChallengeTabPacket(CUSTOM));
        // Deleting renames the file with a .disabled suffix rather than removing it, and the
        // client list drops the tab.
        assertTrue(Files.exists(tabs.resolve("custom.tab.disabled")));
        assertEquals(List.of(DEFAULT), clientTabs());
    }
}
