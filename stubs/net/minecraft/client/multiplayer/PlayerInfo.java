// Stand-in for the game's tab list entry, not the game. The display name and team may be null.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerInfo {
    private final GameProfile profile;
    private final Component tabListDisplayName;
    private final PlayerTeam team;

    public PlayerInfo(GameProfile profile, Component tabListDisplayName, PlayerTeam team) {
        this.profile = profile;
        this.tabListDisplayName = tabListDisplayName;
        this.team = team;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    public PlayerTeam getTeam() {
        return team;
    }
}
