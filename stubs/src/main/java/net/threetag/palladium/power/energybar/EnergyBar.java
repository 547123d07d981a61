// Stand-in for Palladium's EnergyBar (host, not rebuilt): a value between 0 and max, kept per power holder.
package net.threetag.palladium.power.energybar;

public class EnergyBar {
    private final EnergyBarConfiguration configuration;
    private int value;

    public EnergyBar(EnergyBarConfiguration configuration) { this.configuration = configuration; }

    public EnergyBarConfiguration getConfiguration() { return configuration; }
    public int get() { return value; }
    public int getMax() { return configuration.max(); }
    public EnergyBar set(int value) { this.value = Math.max(0, Math.min(value, getMax())); return this; }

    /** Host-only: the power tick adds the bar's automatic increase. */
    public void tick() { if (configuration.autoIncrease() != 0) set(value + configuration.autoIncrease()); }

    @Override public String toString() { return configuration.name() + " " + value + "/" + getMax(); }
}
