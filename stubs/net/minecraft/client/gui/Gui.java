// Stand-in for the game's GUI, not the game: the open screen in a window of one fixed size.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    /** The window in GUI pixels: 854 x 480 at GUI scale 2. */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    private final Font font = new Font();
    private Screen screen;

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            System.out.println("screen: " + screen.getTitle().getString());
            screen.init(font, WIDTH, HEIGHT);
        }
    }
}
