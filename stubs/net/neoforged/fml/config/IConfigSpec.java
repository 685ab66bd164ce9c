// Stand-in for FML's IConfigSpec: what a mod registers as a config (NeoForge's ModConfigSpec implements it).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
