// Stand-in for Brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import java.util.*;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    /** This node's text at the start of {@code rest}, or null when it does not match. */
    protected abstract String read(String rest);

    protected abstract String name();

    protected abstract boolean isArgument();

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public int execute(String rest, S source, Map<String, String> arguments) throws CommandSyntaxException {
        if (rest.isEmpty()) {
            if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
            return command.run(new CommandContext<>(source, new HashMap<>(arguments)));
        }
        // The first child that reads text wins, with no backtracking; Brigadier parses every
        // matching child and keeps the best result.
        for (ArgumentBuilder<S, ?> child : children) {
            String text = child.read(rest);
            if (text == null) continue;
            if (child.isArgument()) arguments.put(child.name(), text);
            return child.execute(rest.substring(text.length()).trim(), source, arguments);
        }
        throw new CommandSyntaxException("Incorrect argument for command at: " + rest);
    }
}
