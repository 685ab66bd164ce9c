/*
 * Caches challenge tab data on the client and passes each tab through ChallengeTabData.copy on the
 * way in and on the way out. replace also pushes the new tabs to an open challenges screen that
 * has not yet loaded any tabs.
 */
package jf.crimson.melded.challenge.client;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.screen.MeldedChallengesScreen;

import net.minecraft.client.Minecraft;

public final class ClientChallengeTabs {
    private static List<ChallengeTabData> tabs = List.of();

    private ClientChallengeTabs() {
    }

    public static List<ChallengeTabData> tabs() {
        return tabs.stream()
                .map(ChallengeTabData::copy)
                .toList();
    }

    public static void replace(List<ChallengeTabData> newTabs) {
        tabs = newTabs.stream()
                .map(ChallengeTabData::copy)
                .toList();

        Minecraft minecraft = Minecraft.getInstance();
        // Only a screen still waiting for tabs is updated; a screen that already has tabs keeps
        // them.
        if (minecraft.screen instanceof MeldedChallengesScreen screen && !screen.hasLoadedChallengeTabs()) {
            screen.replaceChallengeTabs(tabs());
        }
    }

    public static void clear() {
        tabs = List.of();
    }
}
