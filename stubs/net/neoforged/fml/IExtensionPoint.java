// Stand-in for FML's IExtensionPoint: marker for things a mod container can carry for the loader or the client.
package net.neoforged.fml;

public interface IExtensionPoint {
}
