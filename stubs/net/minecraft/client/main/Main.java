// Stand-in for the game's start, not the game: loads the mod as the game with Fabric Loader does,
// joins a server of the players that a file lists, and plays the player's input from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public class Main {
    public static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
    };

    public static void main(String[] args) throws Exception {
        CommandDispatcher<FabricClientCommandSource> dispatcher = loadMods();
        Minecraft client = Minecraft.getInstance();
        if (args.length > 0) {
            List<PlayerInfo> players = new ArrayList<>();
            for (String line : Files.readAllLines(Path.of(args[0]))) {
                if (!line.isBlank()) {
                    players.add(readPlayer(line));
                }
            }
            join(players);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            play(line.trim(), dispatcher, client.gui.getScreen());
            client.runTasks();
        }
    }

    /** Creates each client entrypoint of fabric.mod.json, then fires the client command registration. */
    public static CommandDispatcher<FabricClientCommandSource> loadMods() throws IOException, ReflectiveOperationException {
        JsonElement mod;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader);
        }
        for (JsonElement entrypoint : mod.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Only the string form of an entry is read. getAsString throws on the object form with
            // value and adapter, which Fabric Loader also accepts.
            Class<?> type = Class.forName(entrypoint.getAsString());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Listeners run once here, at load, into one dispatcher. Fabric API runs them each time
        // the client receives a server's command tree.
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.getListeners()) {
            callback.register(dispatcher, new CommandBuildContext());
        }
        return dispatcher;
    }

    /** Reads profileName|tabListDisplayName|teamPrefix|teamSuffix|teamDisplayName; an empty or missing field is absent. */
    public static PlayerInfo readPlayer(String line) {
        String[] fields = line.split("\\|", -1);
        Component[] parts = new Component[5];
        for (int i = 1; i < Math.min(fields.length, parts.length); i++) {
            parts[i] = fields[i].isEmpty() ? null : Component.literal(fields[i]);
        }
        boolean noTeam = parts[2] == null && parts[3] == null && parts[4] == null;
        return new PlayerInfo(new GameProfile(fields[0].isEmpty() ? null : fields[0]), parts[1],
            noTeam ? null : new PlayerTeam(parts[2], parts[3], parts[4]));
    }

    public static void join(List<PlayerInfo> players) {
        Minecraft.getInstance().player = new LocalPlayer(new ClientPacketListener(players));
    }

    private static void play(String line, CommandDispatcher<FabricClientCommandSource> dispatcher, Screen screen) {
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), SOURCE);
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
            return;
        }
        if (screen == null || line.isEmpty()) {
            return;
        }
        String[] words = line.split("\\s+");
        try {
            double x = Double.parseDouble(words[1]);
            double y = Double.parseDouble(words[2]);
            switch (words[0]) {
                case "click" -> screen.mouseClicked(new MouseButtonEvent(x, y, Integer.parseInt(words[3])), false);
                case "drag" -> screen.mouseDragged(new MouseButtonEvent(x, y, 0), 0, 0);
                case "release" -> screen.mouseReleased(new MouseButtonEvent(x, y, 0));
                case "scroll" -> screen.mouseScrolled(x, y, 0, Double.parseDouble(words[3]));
                case "frame" -> {
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                    screen.extractRenderState(graphics, (int) x, (int) y, 0);
                    graphics.getCalls().forEach(System.out::println);
                }
                default -> throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            System.out.println("usage: /COMMAND, click X Y BUTTON, drag X Y, release X Y, scroll X Y AMOUNT or frame X Y");
        }
    }
}
