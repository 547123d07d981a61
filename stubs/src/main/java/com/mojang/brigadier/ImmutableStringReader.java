// Stand-in for brigadier's ImmutableStringReader (small working replacement).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getCursor();
}
