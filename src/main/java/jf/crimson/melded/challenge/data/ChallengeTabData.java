/*
 * A challenge tab: a resource id, display text, an icon, a version, and lists of nodes and links.
 * The id is transient, so serializers that honour that keyword skip it, and setId lets it be set
 * again afterwards. The constructor copies both lists into its own ArrayLists. The getters return
 * unmodifiable copies, so the tab cannot be changed through them.
 */
package jf.crimson.melded.challenge.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class ChallengeTabData {
    private transient ResourceLocation id;
    private String name;
    private String description;
    private String icon;
    private int version;
    private boolean id_manually_edited;
    private List<ChallengeNodeData> nodes;
    private List<ChallengeLinkData> links;

    public ChallengeTabData(ResourceLocation id, String name, String description, String icon, int version, boolean idManuallyEdited, List<ChallengeNodeData> nodes, List<ChallengeLinkData> links) {
        this.id = Objects.requireNonNull(id);
        this.name = Objects.requireNonNullElse(name, "");
        this.description = Objects.requireNonNullElse(description, "");
        // A null icon becomes "minecraft:book". The version is clamped to at least 1, so 0 or -3
        // is stored as 1.
        this.icon = Objects.requireNonNullElse(icon, "minecraft:book");
        this.version = Math.max(1, version);
        this.id_manually_edited = idManuallyEdited;
        this.nodes = new ArrayList<>(Objects.requireNonNullElse(nodes, List.of()));
        this.links = new ArrayList<>(Objects.requireNonNullElse(links, List.of()));
    }

    public ResourceLocation id() { return this.id; }
    public String name() { return this.name; }
    public String description() { return this.description; }
    public String icon() { return this.icon; }
    public int version() { return this.version; }
    public boolean idManuallyEdited() { return this.id_manually_edited; }
    /**
     * List.copyOf throws NullPointerException if the stored list holds a null element.
     */
    public List<ChallengeNodeData> nodes() { return List.copyOf(this.nodes); }
    public List<ChallengeLinkData> links() { return List.copyOf(this.links); }
    public void setId(ResourceLocation id) { this.id = Objects.requireNonNull(id); }

    public ChallengeTabData copy() {
        // Nodes are copied in depth through ChallengeNodeData.copy, but only the links list is
        // copied, so link objects stay shared.
        return new ChallengeTabData(this.id, this.name, this.description, this.icon, this.version, this.id_manually_edited, this.nodes.stream().map(ChallengeNodeData::copy).toList(), List.copyOf(this.links));
    }
}
