// Stand-in for Brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The argument's text at the start of {@code rest}, or null when it does not parse there. */
    String read(String rest);
}
