// Stand-in for the game's connection, not the game: no server is rebuilt, so the online players
// are given, and each command sent is printed and kept.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    private final List<PlayerInfo> onlinePlayers;
    private final List<String> sentCommands = new ArrayList<>();

    public ClientPacketListener(List<PlayerInfo> onlinePlayers) {
        this.onlinePlayers = onlinePlayers;
    }

    public List<PlayerInfo> getOnlinePlayers() {
        return onlinePlayers;
    }

    public List<String> getSentCommands() {
        return sentCommands;
    }

    public void sendCommand(String command) {
        sentCommands.add(command);
        System.out.println("sent: " + command);
    }
}
