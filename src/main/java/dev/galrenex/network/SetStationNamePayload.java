/*
 * Carries a block position and a requested station name from client to server, written as the
 * position followed by a UTF-8 string.
 */
package dev.galrenex.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetStationNamePayload(BlockPos pos, String displayName) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SetStationNamePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("galrenex", "set_station_name")
    );
    /**
     * The order of the pairs fixes the wire order and has to match the constructor's argument
     * order, pos then displayName.
     */
    public static final StreamCodec<ByteBuf, SetStationNamePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            SetStationNamePayload::pos,
            ByteBufCodecs.STRING_UTF8,
            SetStationNamePayload::displayName,
            SetStationNamePayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        // Returns the same TYPE used at registration, which routes the payload to its handler.
        return TYPE;
    }
}
