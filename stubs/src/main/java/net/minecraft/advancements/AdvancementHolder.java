// Stand-in for Minecraft's advancement holder.
package net.minecraft.advancements;

public record AdvancementHolder(Advancement value) {
}
