// Stand-in for Fabric API's client command source: the mod uses none of its members.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
