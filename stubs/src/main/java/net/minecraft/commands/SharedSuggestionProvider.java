// Stand-in for Minecraft's SharedSuggestionProvider (host, not rebuilt): only the members the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** A candidate matches when it, or any part of it after '_', ':', '/' or '.', starts with what was typed. */
    static boolean m_82949_(String typed, String candidate) { // matchesSubStr
        for (int i = 0; !candidate.startsWith(typed, i); i++) {
            i = indexOfSeparator(candidate, i);
            if (i < 0) return false;
        }
        return true;
    }

    private static int indexOfSeparator(String s, int from) {
        for (int i = from; i < s.length(); i++) if ("_:/.".indexOf(s.charAt(i)) >= 0) return i;
        return -1;
    }

    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) { // suggest
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) if (m_82949_(typed, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) { // suggestResource
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (ResourceLocation id : ids) {
            String full = id.toString();
            if (m_82949_(typed, full) || id.m_135827_().equals("minecraft") && m_82949_(typed, id.m_135815_())) builder.suggest(full);
        }
        return builder.buildFuture();
    }
}
