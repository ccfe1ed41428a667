// Small replacement for Brigadier's dispatcher: runs the registered literal that the input names.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Only a top-level literal with no further words runs; Brigadier also parses child nodes
        // and arguments.
        LiteralArgumentBuilder<S> literal = literals.get(input.split(" ", 2)[0]);
        if (literal == null || literal.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (!input.equals(literal.getLiteral())) {
            throw new CommandSyntaxException("Incorrect argument for command: " + input);
        }
        return literal.getCommand().run(new CommandContext<>(source, input));
    }
}
