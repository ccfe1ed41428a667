/*
 * Registers the player list screen's client command when the client mod initializes.
 */
package com.example.client.afkmod;

import net.fabricmc.api.ClientModInitializer;

public class SkyblockPlayerListMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SkyblockPlayerListScreen.register();
    }
}
