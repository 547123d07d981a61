// Stand-in for Minecraft's Scoreboard (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> playerScores = new HashMap<>();

    public Objective m_83477_(String name) { return objectives.get(name); } // getObjective
    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) { // addObjective
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective o = new Objective(this, name, criteria, displayName, renderType);
        objectives.put(name, o);
        return o;
    }
    public boolean m_83461_(String owner, Objective o) { Map<Objective, Score> m = playerScores.get(owner); return m != null && m.containsKey(o); } // hasPlayerScore
    public Score m_83471_(String owner, Objective o) { // getOrCreatePlayerScore
        return playerScores.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(o, k -> new Score(this, o, owner));
    }
}
