/*
 * Converts challenge tabs to and from JSON with a single Gson instance that pretty-prints and uses
 * a custom adapter for tool types. There are two shapes. The file shape carries no id, and the
 * caller supplies the id from the file name. The network shape has the same fields plus the id as
 * a string, so a whole list can travel as one array. Both shapes become ChallengeTabData through
 * the same toData step.
 */
package jf.crimson.melded.challenge.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeLinkData;
import jf.crimson.melded.challenge.data.ChallengeNodeData;
import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

public final class ChallengeTabJson {
  private static final Gson GSON = new GsonBuilder()
      .registerTypeAdapter(MeldedToolType.class, new MeldedToolTypeAdapter())
      .setPrettyPrinting()
      .create();

  private ChallengeTabJson() {}

  public static ChallengeTabData readFile(ResourceLocation id, Reader reader) {
    FileTab file = GSON.fromJson(reader, FileTab.class);
    // Gson returns null for empty input, and this turns it into a parse error, so callers skip the
    // file like any other bad one.
    if (file == null) throw new JsonParseException("Empty challenge tab");
    return file.toData(id);
  }

  public static String writeFile(ChallengeTabData tab) {
    return GSON.toJson(FileTab.from(tab));
  }

  public static String writeNetwork(List<ChallengeTabData> tabs) {
    return GSON.toJson(tabs.stream().map(NetworkTab::from).toList());
  }

  public static List<ChallengeTabData> readNetwork(String json) {
    NetworkTab[] values = GSON.fromJson(json, NetworkTab[].class);
    if (values == null) return List.of();

    List<ChallengeTabData> result = new ArrayList<>(values.length);
    for (NetworkTab value : values) {
      // Null array entries are dropped, but a single unparseable id aborts the whole list with an
      // exception.
      if (value == null) continue;

      ResourceLocation id = ResourceLocation.tryParse(value.id);
      if (id == null) throw new JsonParseException("Invalid tab id: " + value.id);
      result.add(value.toData(id));
    }

    return List.copyOf(result);
  }

  private static final class MeldedToolTypeAdapter
      implements JsonSerializer<MeldedToolType>, JsonDeserializer<MeldedToolType> {

    @Override
    public MeldedToolType deserialize(
        JsonElement json,
        Type type,
        JsonDeserializationContext context
    ) throws JsonParseException {
      // Looks the value up by enum constant name, and any name that is not a constant falls back
      // to PICKAXE instead of failing the tab.
      if (json == null || json.isJsonNull()) return null;

      String value = json.getAsString();

      try {
        return MeldedToolType.valueOf(value);
      } catch (IllegalArgumentException exception) {
        return MeldedToolType.PICKAXE;
      }
    }

    @Override
    public JsonElement serialize(
        MeldedToolType toolType,
        Type type,
        JsonSerializationContext context
    ) {
      if (toolType == null) return null;

      return new JsonPrimitive(toolType.id().toString());
    }
  }

  /**
   * The field initializers supply defaults for keys missing from the JSON, because Gson builds the
   * object through its no-argument constructor. The field name id_manually_edited is also the JSON
   * key.
   */
  private static class FileTab {
    String name = "";
    String description = "";
    String icon = "minecraft:book";
    int version = 1;
    boolean id_manually_edited;
    List<ChallengeNodeData> nodes = List.of();
    List<ChallengeLinkData> links = List.of();

    ChallengeTabData toData(ResourceLocation id) {
      // Version is clamped to at least 1, so 0 and -4 both become 1. Explicit null nodes or links
      // become empty lists, and the other fields pass through as read.
      return new ChallengeTabData(
          id,
          name,
          description,
          icon,
          Math.max(1, version),
          id_manually_edited,
          nodes == null ? List.of() : nodes,
          links == null ? List.of() : links
      );
    }

    static FileTab from(ChallengeTabData tab) {
      FileTab result = new FileTab();
      result.name = tab.name();
      result.description = tab.description();
      result.icon = tab.icon();
      result.version = tab.version();
      result.id_manually_edited = tab.idManuallyEdited();
      result.nodes = tab.nodes();
      result.links = tab.links();
      return result;
    }
  }

  private static final class NetworkTab extends FileTab {
    String id;

    static NetworkTab from(ChallengeTabData tab) {
      NetworkTab result = new NetworkTab();
      result.id = tab.id().toString();
      result.name = tab.name();
      result.description = tab.description();
      result.icon = tab.icon();
      result.version = tab.version();
      result.id_manually_edited = tab.idManuallyEdited();
      result.nodes = tab.nodes();
      result.links = tab.links();
      return result;
    }
  }
}
