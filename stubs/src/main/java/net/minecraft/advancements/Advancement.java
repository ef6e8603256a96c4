// Stand-in for Minecraft's advancement: its display, absent for hidden ones such as recipe unlocks.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {
}
