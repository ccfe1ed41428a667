// Stand-in for the game's renderer, not the game: each draw call is recorded as one line of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    private final List<String> calls = new ArrayList<>();

    public List<String> getCalls() {
        return calls;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        calls.add(String.format("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, argb));
    }

    public void outline(int x, int y, int width, int height, int argb) {
        calls.add(String.format("outline %d,%d %dx%d #%08X", x, y, width, height, argb));
    }

    public void centeredText(Font font, String text, int centreX, int y, int argb) {
        calls.add(String.format("centeredText \"%s\" %d,%d #%08X", text, centreX, y, argb));
    }

    /**
     * Font and shadow are ignored here, unlike the game, which draws with them.
     */
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        calls.add(String.format("text \"%s\" %d,%d #%08X", text, x, y, argb));
    }
}
