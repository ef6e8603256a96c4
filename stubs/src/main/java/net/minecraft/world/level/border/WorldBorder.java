// Stand-in for Minecraft's world border: a square around its centre whose width can move linearly over real time.
package net.minecraft.world.level.border;

public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7D;

    private double centerX;
    private double centerZ;
    private double from = MAX_SIZE;
    private double to = MAX_SIZE;
    private long start;
    private long duration;

    public double getSize() {
        // Uses the wall clock, where Minecraft's border times its lerp with a monotonic
        // millisecond clock.
        long elapsed = System.currentTimeMillis() - start;
        return elapsed >= duration ? to : from + (to - from) * elapsed / duration;
    }

    public double getLerpTarget() {
        return to;
    }

    public long getLerpRemainingTime() {
        return Math.max(0L, start + duration - System.currentTimeMillis());
    }

    public void setSize(double size) {
        lerpSizeBetween(size, size, 0L);
    }

    public void lerpSizeBetween(double from, double to, long milliseconds) {
        this.from = from;
        this.to = to;
        this.start = System.currentTimeMillis();
        this.duration = milliseconds;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }
}
