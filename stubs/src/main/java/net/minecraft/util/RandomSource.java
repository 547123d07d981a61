// Stand-in for Minecraft's RandomSource (host, not rebuilt): only the members the mod calls, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new Simple(new Random(seed)); } // create (seeded)

    int m_188502_(); // nextInt
    int m_188503_(int bound); // nextInt (bound)
    float m_188501_(); // nextFloat
    double m_188500_(); // nextDouble
    boolean m_188499_(); // nextBoolean
    double m_188583_(); // nextGaussian
    void m_188584_(long seed); // setSeed

    record Simple(Random random) implements RandomSource {
        @Override public int m_188502_() { return random.nextInt(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
    }
}
