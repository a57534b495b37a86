/*
 * Extends Create's packager link block entity with a shop id, an owner id, an optional shop name
 * and a module id, and keeps the level's shop container data in step with them. configure sets the
 * shop and owner and tries to register. initialize and every lazy tick try again, so a link whose
 * packager gains a target or stock later still gets bound. A registration writes a
 * "create:packager" binding for this position and syncs it through the server bridge. write and
 * read persist the four fields in the block entity tag.
 */
package dev.galrenex.world;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlockEntity;

import dev.galrenex.bridge.GalreNexServerBridge;
import dev.galrenex.registry.GalreNexBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Create packager link specialized to one Stockworks shop. */
public final class ShopLinkBlockEntity extends PackagerLinkBlockEntity {
	/**
	 * A new block entity gets a random id, which read replaces with the saved one. The id
	 * therefore stays stable across reloads and serves as the binding's module id.
	 */
	private UUID moduleId = UUID.randomUUID();
	private UUID shopId;
	private UUID ownerId;
	private String shopName;

	public ShopLinkBlockEntity(BlockPos pos, BlockState state) {
		super(GalreNexBlocks.SHOP_LINK_ENTITY.get(), pos, state);
	}

	public UUID moduleId() {
		return moduleId;
	}

	public UUID shopId() {
		return shopId;
	}

	public UUID ownerId() {
		return ownerId;
	}

	public String shopName() {
		return shopName;
	}

	public void configure(UUID shopId, UUID ownerId) {
		configure(shopId, ownerId, null);
	}

	public void configure(UUID shopId, UUID ownerId, String shopName) {
		this.shopId = shopId;
		this.ownerId = ownerId;
		// A missing or blank name keeps the current one.
		if (shopName != null && !shopName.isBlank()) {
			this.shopName = shopName;
		}
		// Marks the entity for saving. Registration may still do nothing until a packager with a
		// target or stock is found.
		setChanged();
		registerBinding();
	}

	public ItemStack configuredDrop() {
		// Always returns a shop link item. The shop id and name are copied onto it only when a
		// shop is set, so an unbound link drops a plain item.
		ItemStack stack = new ItemStack(GalreNexBlocks.SHOP_LINK_ITEM.get());
		if (shopId != null) {
			ShopLinkBlockItem.configure(stack, shopId, shopName);
		}
		return stack;
	}

	@Override
	public void initialize() {
		super.initialize();
		registerBinding();
	}

	@Override
	public void lazyTick() {
		super.lazyTick();
		registerBinding();
	}

	private void registerBinding() {
		// Nothing is bound on a client level, or while the shop or owner is unset.
		if (!(level instanceof ServerLevel serverLevel) || shopId == null || ownerId == null) {
			return;
		}

		PackagerBlockEntity packager = getPackager();
		if (packager == null) {
			return;
		}

		packager.triggerStockCheck();
		boolean hasTarget = packager.targetInventory.getInventory() != null;
		// Bind only once the packager has a target inventory or visible stock.
		boolean hasStock = !packager.getAvailableItems().isEmpty();
		if (!hasTarget && !hasStock) {
			return;
		}

		var data = ShopContainerData.get(serverLevel);
		var existing = data.binding(worldPosition);
		// If the stored binding already matches, the write and sync are skipped. Otherwise every
		// lazy tick would raise the version and resync.
		if (existing != null
			&& existing.moduleId().equals(moduleId)
			&& existing.shopId().equals(shopId)
			&& existing.ownerId().equals(ownerId)
			&& existing.containerKind().equals("create:packager")) {
			return;
		}

		// Uses the overload that takes the module id, so a stored binding with a different module
		// id is replaced with this entity's id. The version is one more than any previous
		// binding's.
		var binding = data.bind(
			worldPosition,
			moduleId,
			shopId,
			ownerId,
			"create:packager"
		);
		GalreNexServerBridge.syncContainer(serverLevel, binding);
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		// The module id is always written. The shop, owner and name are written only when set.
		tag.putUUID("StockworksModuleId", moduleId);
		if (shopId != null) {
			tag.putUUID("StockworksShopId", shopId);
		}
		if (ownerId != null) {
			tag.putUUID("StockworksOwnerId", ownerId);
		}
		if (shopName != null) {
			tag.putString("StockworksShopName", shopName);
		}
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		if (tag.hasUUID("StockworksModuleId")) {
			moduleId = tag.getUUID("StockworksModuleId");
		}
		if (tag.hasUUID("StockworksShopId")) {
			shopId = tag.getUUID("StockworksShopId");
		}
		if (tag.hasUUID("StockworksOwnerId")) {
			ownerId = tag.getUUID("StockworksOwnerId");
		}
		// Unlike the ids, a missing name clears the field instead of keeping the old value.
		shopName = tag.contains("StockworksShopName")
			? tag.getString("StockworksShopName")
			: null;
	}
}
