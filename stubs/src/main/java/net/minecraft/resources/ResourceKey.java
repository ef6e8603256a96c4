// Stand-in for Minecraft's resource key: a registry entry named by its location.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
