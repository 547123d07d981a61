// Stand-in for Minecraft's CommandBuildContext (host, not rebuilt): the registries argument types may look up.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public class CommandBuildContext {
    private final RegistryAccess registries;

    public CommandBuildContext(RegistryAccess registries) { this.registries = registries; } // host

    public RegistryAccess registries() { return registries; } // host
}
