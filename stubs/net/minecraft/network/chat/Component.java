// Stand-in for the game's chat text, not the game: plain text, with § colour codes kept in the string.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
