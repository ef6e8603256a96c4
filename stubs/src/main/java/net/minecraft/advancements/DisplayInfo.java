// Stand-in for Minecraft's advancement display (title, icon and toast in the game).
package net.minecraft.advancements;

public class DisplayInfo {
}
