// Stand-in for brigadier's Suggestions (small working replacement).
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) { this.range = range; this.suggestions = suggestions; }

    public StringRange getRange() { return range; }
    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(StringRange.at(0), new ArrayList<>()));
    }

    /** Merges several suggestion lists: sorted, without duplicates. */
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Suggestions s : input) for (Suggestion x : s.getList()) {
            // Duplicates are judged by text alone and command is ignored; brigadier first expands
            // each suggestion to the merged range using command.
            if (all.stream().noneMatch(y -> y.text().equals(x.text()))) all.add(x);
            start = Math.min(start, x.range().start()); end = Math.max(end, x.range().end());
        }
        all.sort((a, b) -> a.text().compareToIgnoreCase(b.text()));
        return new Suggestions(all.isEmpty() ? StringRange.at(0) : StringRange.between(start, end), all);
    }
}
