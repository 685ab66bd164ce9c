// Stand-in for Minecraft's ClientLanguage: the translations of the chosen languages, read from every namespace's
// lang/<code>.json in the client resources (later packs override earlier ones).
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientLanguage extends Language {
    private ClientLanguage(Map<String, String> entries) {
        super(entries);
    }

    /**
     * defaultRightToLeft is ignored here, while Minecraft's ClientLanguage keeps it as the
     * language's default text direction.
     */
    public static ClientLanguage loadFrom(ResourceManager resourceManager, List<String> languageCodes, boolean defaultRightToLeft) {
        Map<String, String> entries = new HashMap<>();
        for (String code : languageCodes) {
            for (String namespace : resourceManager.getNamespaces()) {
                ResourceLocation file = ResourceLocation.fromNamespaceAndPath(namespace, "lang/" + code + ".json");
                for (Resource resource : resourceManager.getResourceStack(file)) {
                    try (Reader reader = resource.openAsReader()) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            // Values are stored as written, whereas Minecraft rewrites unsupported
                            // format specifiers when it reads a lang file.
                            entries.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    } catch (IOException | RuntimeException e) {
                        LogUtils.getLogger().warn("Skipped language file {} in {}", file, resource.sourcePackId(), e);
                    }
                }
            }
        }
        return new ClientLanguage(entries);
    }
}
