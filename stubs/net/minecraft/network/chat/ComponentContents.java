// Stand-in for Minecraft's ComponentContents: the own content of a text node.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text of this content (translations resolved). */
    String resolveText();
}
