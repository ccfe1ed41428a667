// Stand-in for the game's registry access given to command registration, not the game: it holds nothing.
package net.minecraft.commands;

public class CommandBuildContext {
}
