// Small replacement for Brigadier's command context: the source and the input being run.
package com.mojang.brigadier.context;

public record CommandContext<S>(S source, String input) {
}
