// Stand-in for Minecraft's SynchedEntityData (host, not rebuilt): an entity's synched values, really kept.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** Ids continue after those the superclasses defined, as for the host's entity classes. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) { // defineId
        int last = -1;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer l = LAST_ID.get(c);
            if (l != null) { last = l; break; }
        }
        LAST_ID.put(owner, last + 1);
        return serializer.m_135021_(last + 1);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        if (values.containsKey(key.f_135010_())) throw new IllegalArgumentException("Duplicate id value for " + key.f_135010_() + "!");
        values.put(key.f_135010_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { // get
        if (!values.containsKey(key.f_135010_())) throw new IllegalArgumentException("Unknown synched data id " + key.f_135010_() + " on " + entity);
        return (T) values.get(key.f_135010_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        if (Objects.equals(m_135370_(key), value)) return;
        // Stores a copy and notifies the entity of nothing, whereas Minecraft stores the value
        // itself and calls the entity's update hook.
        values.put(key.f_135010_(), key.f_135011_().m_7020_(value));
    }

    public Map<Integer, Object> values() { return values; } // host: id -> value, for a run to show
}
