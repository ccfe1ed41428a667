// Stand-in for the game's scoreboard team, not the game. Each part may be null.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final Component playerPrefix;
    private final Component playerSuffix;
    private final Component displayName;

    public PlayerTeam(Component playerPrefix, Component playerSuffix, Component displayName) {
        this.playerPrefix = playerPrefix;
        this.playerSuffix = playerSuffix;
        this.displayName = displayName;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public Component getPlayerSuffix() {
        return playerSuffix;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
