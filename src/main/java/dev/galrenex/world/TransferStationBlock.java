/*
 * A block for transfer stations whose block entity does the work; the block stores a role and
 * wires placement, ticking and use to TransferStationBlockEntity. Placing it on the server records
 * the placer as the entity's owner, and a server-only ticker runs serverTick. Using it opens the
 * entity's own menu, or, while sneaking, a configuration menu built from the player's terminal
 * data. That menu gets the station's current shop and name, the linked flag, a status message key
 * and the shops the player can choose.
 */
package dev.galrenex.world;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.galrenex.bridge.GalreNexServerBridge;
import dev.galrenex.registry.GalreNexBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Export, import or combined station; its role fixes the slots of its block entity. */
public final class TransferStationBlock extends Block implements EntityBlock {
	/**
	 * Returned by role(); newBlockEntity does not receive it.
	 */
	private final TransferStationRole role;

	public TransferStationBlock(BlockBehaviour.Properties properties, TransferStationRole role) {
		super(properties);
		this.role = role;
	}

	public TransferStationRole role() {
		return role;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new TransferStationBlockEntity(pos, state);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker on the client, and none for any type other than the registered station type,
		// so serverTick only ever receives a TransferStationBlockEntity.
		if (level.isClientSide || type != GalreNexBlocks.TRANSFER_STATION_ENTITY.get()) {
			return null;
		}
		// The unchecked cast holds because type was just compared with TRANSFER_STATION_ENTITY.
		return (BlockEntityTicker<T>) (BlockEntityTicker<TransferStationBlockEntity>) TransferStationBlockEntity::serverTick;
	}

	@Override
	public void setPlacedBy(
		Level level,
		BlockPos pos,
		BlockState state,
		@Nullable LivingEntity placer,
		ItemStack stack
	) {
		super.setPlacedBy(level, pos, state, placer, stack);
		// The owner is set only on the server and only when a placer exists; a station placed with
		// no placing entity gets no owner here.
		if (!level.isClientSide && placer != null && level.getBlockEntity(pos) instanceof TransferStationBlockEntity station) {
			station.setOwner(placer.getUUID());
		}
	}

	@Override
	protected InteractionResult useWithoutItem(
		BlockState state,
		Level level,
		BlockPos pos,
		Player player,
		BlockHitResult hitResult
	) {
		if (!level.isClientSide
			&& player instanceof ServerPlayer serverPlayer
			&& level.getBlockEntity(pos) instanceof TransferStationBlockEntity station) {
			// Sneaking opens the configuration menu; otherwise the block entity itself serves as
			// the menu provider.
			if (player.isShiftKeyDown()) {
				openConfiguration(serverPlayer, station);
			} else {
				serverPlayer.openMenu(station);
			}
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	private static void openConfiguration(ServerPlayer player, TransferStationBlockEntity station) {
		JsonObject data = GalreNexServerBridge.terminalData(player);
		// A missing "linked" key counts as not linked.
		boolean linked = data.has("linked") && data.get("linked").getAsBoolean();
		List<TransferStationConfigMenu.ShopOption> shops = new ArrayList<>();
		// Requires a "shops" array in the data; each entry needs an "id" in UUID form and a
		// "name", and UUID.fromString throws on a malformed id.
		for (JsonElement element : data.getAsJsonArray("shops")) {
			JsonObject shop = element.getAsJsonObject();
			shops.add(new TransferStationConfigMenu.ShopOption(
				UUID.fromString(shop.get("id").getAsString()),
				shop.get("name").getAsString()
			));
		}
		// The first matching case picks the key, and "offline" is tested by presence, not value.
		// Offline wins over everything, then not linked, then no shops. E.g. linked with zero
		// shops gives no_shops, and only a linked player with at least one shop gets pick_shop.
		String status = data.has("offline") ? "message.galrenex.station.offline"
			: !linked ? "message.galrenex.station.link_first"
			: shops.isEmpty() ? "message.galrenex.station.no_shops"
			: "message.galrenex.station.pick_shop";
		BlockPos pos = station.getBlockPos();
		UUID shopId = station.shopId();
		// A null display name is sent as an empty string, since writeUtf takes text, not null.
		String name = station.displayName() == null ? "" : station.displayName();
		player.openMenu(
			new SimpleMenuProvider(
				(containerId, inventory, opener) -> new TransferStationConfigMenu(
					containerId, inventory, pos, shopId, name, linked, status, shops),
				Component.translatable("screen.galrenex.station_config")
			),
			buffer -> {
				buffer.writeBlockPos(pos);
				// A presence flag comes before the optional UUID so the client can tell "no shop"
				// from a shop. The client must read in this order: position, flag, UUID if
				// flagged, name, linked, status, shops.
				buffer.writeBoolean(shopId != null);
				if (shopId != null) {
					buffer.writeUUID(shopId);
				}
				// writeUtf throws when the name exceeds 48 characters, and at 263 when the status
				// key exceeds 256.
				buffer.writeUtf(name, 48);
				buffer.writeBoolean(linked);
				buffer.writeUtf(status, 256);
				TransferStationConfigMenu.writeShops(buffer, shops);
			}
		);
	}
}
