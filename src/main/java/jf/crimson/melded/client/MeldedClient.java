/*
 * Client-only mod entry point. It registers NeoForge's generic ConfigurationScreen as the factory
 * for this mod's config screen.
 */
package jf.crimson.melded.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "melded", dist = Dist.CLIENT)
public final class MeldedClient {
    public MeldedClient(ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
