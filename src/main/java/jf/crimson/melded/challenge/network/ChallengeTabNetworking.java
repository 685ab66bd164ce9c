/*
 * Registers every custom payload of the melded network channel when NeoForge fires
 * RegisterPayloadHandlersEvent on the mod bus during loading. Nine client-to-server payloads are
 * registered on both physical sides, with handlers that run on the server for challenge tab
 * requests, edits and ordering, and for tool actions. Twelve server-to-client payloads are then
 * registered through one of two nested classes, chosen by physical side. A client gets real
 * handlers through ClientPayloadHandlers, and a dedicated server gets empty ones. Both nested
 * classes must list the same payload types with the same codecs, so a new client-bound payload
 * needs an entry in each.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.network.AttackSwingPacket;
import jf.crimson.melded.network.AutofillMaterialPacket;
import jf.crimson.melded.network.AutofillMaterialServerPayloadHandler;
import jf.crimson.melded.network.SiphonAirLockPacket;
import jf.crimson.melded.network.SlippingMotionPacket;
import jf.crimson.melded.network.SlippingMotionServerPayloadHandler;
import jf.crimson.melded.network.SlippingPlayerPacket;
import jf.crimson.melded.network.SpearAttackPacket;
import jf.crimson.melded.network.SpearAttackServerPayloadHandler;
import jf.crimson.melded.network.SpearHitFeedbackPacket;
import jf.crimson.melded.network.SyncToolMaterialsPacket;
import jf.crimson.melded.network.TrowelPlaceLinePacket;
import jf.crimson.melded.network.TrowelPlaceLineServerPayloadHandler;
import jf.crimson.melded.network.UnwieldySelfHitPacket;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "melded", bus = EventBusSubscriber.Bus.MOD)
public final class ChallengeTabNetworking {
    private ChallengeTabNetworking() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // All payloads below share the registrar created with version string "1". NeoForge
        // compares this version between client and server, so it should change whenever a
        // payload's codec or field order changes.
        PayloadRegistrar registrar = event.registrar("1");
        // These registrations sit outside the side check because the client needs the codecs to
        // encode these payloads and the server needs the handlers. The request, save, delete and
        // save-order payloads go to ChallengeTabServerPayloadHandler.
        registrar.playToServer(RequestChallengeTabsPacket.TYPE, RequestChallengeTabsPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleRequest);
        registrar.playToServer(SaveChallengeTabPacket.TYPE, SaveChallengeTabPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleSave);
        registrar.playToServer(DeleteChallengeTabPacket.TYPE, DeleteChallengeTabPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleDelete);
        registrar.playToServer(AutofillMaterialPacket.TYPE, AutofillMaterialPacket.STREAM_CODEC, AutofillMaterialServerPayloadHandler::handle);
        registrar.playToServer(SpearAttackPacket.TYPE, SpearAttackPacket.STREAM_CODEC, SpearAttackServerPayloadHandler::handle);
        // AttackSwingPacket supplies its own handle method rather than a separate handler class.
        registrar.playToServer(AttackSwingPacket.TYPE, AttackSwingPacket.STREAM_CODEC, AttackSwingPacket::handle);
        registrar.playToServer(SaveChallengeTabOrderPacket.TYPE, SaveChallengeTabOrderPacket.STREAM_CODEC, ChallengeTabServerPayloadHandler::handleSaveOrder);
        registrar.playToServer(SlippingMotionPacket.TYPE, SlippingMotionPacket.STREAM_CODEC, SlippingMotionServerPayloadHandler::handle);
        registrar.playToServer(TrowelPlaceLinePacket.TYPE, TrowelPlaceLinePacket.STREAM_CODEC, TrowelPlaceLineServerPayloadHandler::handle);

        // FMLLoader.getDist reports the physical side, so an integrated server running inside a
        // client takes the client branch and gets the real handlers.
        if (FMLLoader.getDist() == Dist.CLIENT) {
            ClientRegistration.register(registrar);
        } else {
            DedicatedServerRegistration.register(registrar);
        }
    }

    /**
     * A separate nested class means the method references to ClientPayloadHandlers are only
     * resolved when this register method runs, which happens only on a physical client. Those
     * handlers reach client-only classes such as Minecraft.
     */
    private static final class ClientRegistration {
        private static void register(PayloadRegistrar registrar) {
            // Each client-bound type maps to the ClientPayloadHandlers method of matching name.
            registrar.playToClient(SyncChallengeTabsPacket.TYPE, SyncChallengeTabsPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncChallengeTabs);
            registrar.playToClient(ChallengeCompletedPacket.TYPE, ChallengeCompletedPacket.STREAM_CODEC, ClientPayloadHandlers::handleChallengeCompleted);
            registrar.playToClient(SyncChallengeProgressPacket.TYPE, SyncChallengeProgressPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncChallengeProgress);
            registrar.playToClient(SyncToolMaterialsPacket.TYPE, SyncToolMaterialsPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncToolMaterials);
            registrar.playToClient(MaterialTierUnlockedPacket.TYPE, MaterialTierUnlockedPacket.STREAM_CODEC, ClientPayloadHandlers::handleMaterialTierUnlocked);
            registrar.playToClient(MaterialUnlockedPacket.TYPE, MaterialUnlockedPacket.STREAM_CODEC, ClientPayloadHandlers::handleMaterialUnlocked);
            registrar.playToClient(ToolTypeUnlockedPacket.TYPE, ToolTypeUnlockedPacket.STREAM_CODEC, ClientPayloadHandlers::handleToolTypeUnlocked);
            registrar.playToClient(SyncUnlockProgressPacket.TYPE, SyncUnlockProgressPacket.STREAM_CODEC, ClientPayloadHandlers::handleSyncUnlockProgress);
            registrar.playToClient(SpearHitFeedbackPacket.TYPE, SpearHitFeedbackPacket.STREAM_CODEC, ClientPayloadHandlers::handleSpearHitFeedback);
            registrar.playToClient(SiphonAirLockPacket.TYPE, SiphonAirLockPacket.STREAM_CODEC, ClientPayloadHandlers::handleSiphonAirLock);
            registrar.playToClient(UnwieldySelfHitPacket.TYPE, UnwieldySelfHitPacket.STREAM_CODEC, ClientPayloadHandlers::handleUnwieldySelfHit);
            registrar.playToClient(SlippingPlayerPacket.TYPE, SlippingPlayerPacket.STREAM_CODEC, ClientPayloadHandlers::handleSlippingPlayer);
        }
    }

    // Client-bound payloads are registered with no-op handlers on a dedicated server.
    private static final class DedicatedServerRegistration {
        /**
         * Registering each client-bound type here, even with an empty handler, gives the dedicated
         * server the type and codec it needs to encode these payloads when sending them.
         */
        private static void register(PayloadRegistrar registrar) {
            registrar.playToClient(SyncChallengeTabsPacket.TYPE, SyncChallengeTabsPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(ChallengeCompletedPacket.TYPE, ChallengeCompletedPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(SyncChallengeProgressPacket.TYPE, SyncChallengeProgressPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(SyncToolMaterialsPacket.TYPE, SyncToolMaterialsPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(MaterialTierUnlockedPacket.TYPE, MaterialTierUnlockedPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(MaterialUnlockedPacket.TYPE, MaterialUnlockedPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(ToolTypeUnlockedPacket.TYPE, ToolTypeUnlockedPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(SyncUnlockProgressPacket.TYPE, SyncUnlockProgressPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(SpearHitFeedbackPacket.TYPE, SpearHitFeedbackPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(SiphonAirLockPacket.TYPE, SiphonAirLockPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(UnwieldySelfHitPacket.TYPE, UnwieldySelfHitPacket.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(SlippingPlayerPacket.TYPE, SlippingPlayerPacket.STREAM_CODEC, (payload, context) -> {});
        }
    }
}
