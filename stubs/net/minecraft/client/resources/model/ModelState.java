// Stand-in for Minecraft's ModelState: the rotation a model is baked with (the stand-in's baking applies none).
package net.minecraft.client.resources.model;

public interface ModelState {
}
