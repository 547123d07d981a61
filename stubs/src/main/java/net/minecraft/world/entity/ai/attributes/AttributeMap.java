// Stand-in for Minecraft's AttributeMap (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    public void add(Attribute a) { instances.putIfAbsent(a, new AttributeInstance(a)); } // host: give the entity this attribute
    public AttributeInstance m_22146_(Attribute a) { return instances.get(a); } // getInstance
    public boolean m_22171_(Attribute a) { return instances.containsKey(a); } // hasAttribute
    public double m_22181_(Attribute a) { // getValue
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.m_22135_();
    }
    /**
     * An absent attribute throws NullPointerException here, unlike the game, which throws
     * IllegalArgumentException.
     */
    public double m_22185_(Attribute a) { return instances.get(a).m_22115_(); } // getBaseValue
    public Collection<AttributeInstance> all() { return instances.values(); } // host
}
