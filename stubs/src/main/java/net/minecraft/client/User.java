// Stand-in for Minecraft's signed-in user (no sign-in service here): the name the launcher passes.
package net.minecraft.client;

public record User(String getName) {
}
