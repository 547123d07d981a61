// Stand-in for Minecraft's ObjectiveCriteria (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public enum RenderType { INTEGER, HEARTS }
    public static final ObjectiveCriteria f_83588_ = new ObjectiveCriteria("dummy"); // DUMMY
    private final String name;
    public ObjectiveCriteria(String name) { this.name = name; }
}
