/*
 * Once the server has started, passes it first to DefaultChallengeTabInstaller.installIfEmpty and
 * then to AddonChallengeTabInstaller.installMissing, so the default step always runs before the
 * addon step.
 */
package jf.crimson.melded.challenge.io;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@EventBusSubscriber(modid = "melded")
public final class ChallengeTabEvents {
  private ChallengeTabEvents() {}

  @SubscribeEvent
  public static void onServerStarted(ServerStartedEvent event) {
    DefaultChallengeTabInstaller.installIfEmpty(event.getServer());
    AddonChallengeTabInstaller.installMissing(event.getServer());
  }
}
