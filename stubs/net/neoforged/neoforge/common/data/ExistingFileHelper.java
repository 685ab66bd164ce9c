// Stand-in for NeoForge's ExistingFileHelper: datagen's check for resources that already exist (not modelled).
package net.neoforged.neoforge.common.data;

public class ExistingFileHelper {
}
