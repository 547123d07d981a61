// Stand-in for brigadier's ParsedArgument (small working replacement).
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(StringRange range, T result) {
    public StringRange getRange() { return range; }
    public T getResult() { return result; }
}
