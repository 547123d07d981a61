// Stand-in for Minecraft's EntityDataSerializer (host, not rebuilt): the kind of a synched value, with its copy rule.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public class EntityDataSerializer<T> {
    private final String name;
    private final UnaryOperator<T> copier;

    EntityDataSerializer(String name, UnaryOperator<T> copier) { this.name = name; this.copier = copier; }

    public T m_7020_(T value) { return copier.apply(value); } // copy
    public EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); } // createAccessor

    @Override public String toString() { return name; }
}
