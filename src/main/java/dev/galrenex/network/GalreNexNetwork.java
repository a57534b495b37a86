/*
 * Receives a client's request to rename a transfer station and applies it on the server. register
 * hooks payload registration onto the mod bus. The handler checks reach, the block entity's type
 * and its ownership, then trims and caps the name, stores it, syncs it through the server bridge
 * and tells the player the result.
 */
package dev.galrenex.network;

import dev.galrenex.bridge.GalreNexServerBridge;
import dev.galrenex.world.TransferStationBlockEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class GalreNexNetwork {
    private GalreNexNetwork() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(GalreNexNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("galrenex").versioned("1");
        // Registered for client-to-server traffic only, so the server neither sends nor handles
        // this payload in the other direction.
        registrar.playToServer(
                SetStationNamePayload.TYPE,
                SetStationNamePayload.STREAM_CODEC,
                GalreNexNetwork::handleSetStationName
        );
    }

    private static void handleSetStationName(SetStationNamePayload payload, IPayloadContext context) {
        // Runs the body on the main server thread, because it reads and changes block entities in
        // the level.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Ignore requests from players out of reach (8 blocks)
                if (player.distanceToSqr(payload.pos().getX() + 0.5D, payload.pos().getY() + 0.5D, payload.pos().getZ() + 0.5D) > 64.0D) {
                    // Reached when the squared distance to the block centre is over 64; offsets of
                    // 6, 5 and 0 give 36+25=61 and pass, while 7, 5 and 0 give 74 and are dropped.
                    return;
                }
                if (player.level().getBlockEntity(payload.pos()) instanceof TransferStationBlockEntity station) {
                    // A station with no recorded owner rejects every player, so an unowned station
                    // cannot be renamed this way.
                    if (station.owner() == null || !station.owner().equals(player.getUUID())) {
                        player.displayClientMessage(Component.translatable("message.galrenex.station.not_owner"), true);
                        return;
                    }
                    // A null name becomes empty and surrounding whitespace is dropped, so "  Dock
                    // A  " is stored as "Dock A", and a name of only spaces clears it.
                    String name = payload.displayName() == null ? "" : payload.displayName().trim();
                    if (name.length() > 48) {
                        name = name.substring(0, 48);
                    }
                    // An empty result is stored as null, which clears the name instead of saving
                    // an empty one. The sync comes after the store so clients receive the new
                    // value.
                    station.setDisplayName(name.isEmpty() ? null : name);
                    GalreNexServerBridge.syncStationName(station);
                    if (name.isEmpty()) {
                        player.displayClientMessage(Component.translatable("message.galrenex.station.name_cleared"), true);
                    } else {
                        player.displayClientMessage(Component.translatable("message.galrenex.station.name_saved", name), true);
                    }
                }
            }
        });
    }
}
