/*
 * Backs a slotless screen for choosing which shop a transfer station uses. The server opens it
 * with the station position, the current shop, a display name, a link flag, a status message and a
 * list of shop options. The client decodes the same fields from the buffer in that order, and the
 * options are encoded by writeShops. A button click uses its id to pick an option, and the server
 * assigns that shop to the station if the clicking player owns it. The menu stays valid only while
 * a transfer station still stands at the position.
 */
package dev.galrenex.world;

import dev.galrenex.registry.GalreNexMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

public final class TransferStationConfigMenu extends AbstractContainerMenu {
	/**
	 * One selectable shop. Its index in the list is the button id that picks it.
	 */
	public record ShopOption(UUID id, String name) {
	}

	private final BlockPos stationPos;
	private final UUID currentShopId;
	private final String displayName;
	private final List<ShopOption> shops;
	private final boolean linked;
	private final String statusMessage;

	public TransferStationConfigMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
		// The current shop id is preceded by a presence flag, and false reads as null. The display
		// name is limited to 48 characters and the status message to 256.
		this(
			containerId,
			inventory,
			buffer.readBlockPos(),
			buffer.readBoolean() ? buffer.readUUID() : null,
			buffer.readUtf(48),
			buffer.readBoolean(),
			buffer.readUtf(256),
			readShops(buffer)
		);
	}

	public TransferStationConfigMenu(
		int containerId,
		Inventory inventory,
		BlockPos stationPos,
		UUID currentShopId,
		String displayName,
		boolean linked,
		String statusMessage,
		List<ShopOption> shops
	) {
		super(GalreNexMenus.TRANSFER_STATION_CONFIG.get(), containerId);
		this.stationPos = stationPos;
		this.currentShopId = currentShopId;
		// A null display name becomes an empty string, while the status message is kept as given.
		this.displayName = displayName == null ? "" : displayName;
		this.linked = linked;
		this.statusMessage = statusMessage;
		// List.copyOf makes an unmodifiable copy and throws on a null list or a null entry.
		this.shops = List.copyOf(shops);
	}

	private static List<ShopOption> readShops(RegistryFriendlyByteBuf buffer) {
		// At most 50 entries are read. For example, a declared count of 120 reads 50 options and
		// allocates room for only 50.
		int count = Math.min(50, buffer.readVarInt());
		List<ShopOption> shops = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			shops.add(new ShopOption(buffer.readUUID(), buffer.readUtf(64)));
		}
		return shops;
	}

	public static void writeShops(RegistryFriendlyByteBuf buffer, List<ShopOption> shops) {
		buffer.writeVarInt(shops.size());
		for (var shop : shops) {
			buffer.writeUUID(shop.id());
			// A name longer than 64 characters makes the write throw.
			buffer.writeUtf(shop.name(), 64);
		}
	}

	public BlockPos stationPos() {
		return stationPos;
	}

	public UUID currentShopId() {
		return currentShopId;
	}

	public String displayName() {
		return displayName;
	}

	public boolean linked() {
		return linked;
	}

	public String statusMessage() {
		return statusMessage;
	}

	public List<ShopOption> shops() {
		return shops;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// Rejects client-side calls, ids outside the list (with three options, id 3 is rejected),
		// and positions that no longer hold a transfer station.
		if (!(player instanceof ServerPlayer serverPlayer)
			|| id < 0
			|| id >= shops.size()
			|| !(player.level().getBlockEntity(stationPos) instanceof TransferStationBlockEntity station)) {
			return false;
		}

		// Only the station's owner may assign a shop.
		if (station.owner() == null || !station.owner().equals(player.getUUID())) {
			serverPlayer.displayClientMessage(
				Component.translatable("message.galrenex.station.not_owner"),
				true
			);
			return false;
		}

		var shop = shops.get(id);
		// The result of assignShop decides the outcome. A false result shows the not-owner message
		// and leaves the menu open.
		boolean assigned = station.assignShop(shop.id(), player.getUUID());
		if (assigned) {
			serverPlayer.displayClientMessage(
				Component.translatable("message.galrenex.station.configured", shop.name()),
				true
			);
			serverPlayer.closeContainer();
		} else {
			serverPlayer.displayClientMessage(
				Component.translatable("message.galrenex.station.not_owner"),
				true
			);
		}
		return assigned;
	}

	@Override
	public boolean stillValid(Player player) {
		// This block entity check does the real work. The block passed below is read from the same
		// position, so that comparison always matches, and stillValid then adds only the distance
		// check.
		if (!(player.level().getBlockEntity(stationPos) instanceof TransferStationBlockEntity)) {
			return false;
		}

		return stillValid(
			ContainerLevelAccess.create(player.level(), stationPos),
			player,
			player.level().getBlockState(stationPos).getBlock()
		);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// No slots exist, so a shift-click moves nothing.
		return ItemStack.EMPTY;
	}
}
