/*
 * Keeps a saved, per-level map from block position to a binding. A binding ties the container at
 * that position to a shop, an owner, a module id and a container kind. get fetches or creates the
 * level's single instance. bind, unbind and bump change the map and mark it dirty, so the game
 * later writes it through save, and load rebuilds it. A binding's version starts at 1 and rises by
 * one on each rebind or bump of the same position.
 */
package dev.galrenex.world;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class ShopContainerData extends SavedData {
	private static final String FILE_NAME = "stockworks_shop_containers";

	/**
	 * A new level gets an empty instance from the constructor, and an existing file is read back
	 * through load.
	 */
	private static final Factory<ShopContainerData> FACTORY = new Factory<>(
		ShopContainerData::new,
		ShopContainerData::load
	);

	private final Map<BlockPos, Binding> bindings = new HashMap<>();

	public static ShopContainerData get(ServerLevel level) {
		// The storage caches the instance per level, so all callers on a level share and change
		// one map.
		return level.getDataStorage().computeIfAbsent(FACTORY, FILE_NAME);
	}

	public Collection<Binding> bindings() {
		// This is a live view of the map's values, not a copy, so it reflects later binds and
		// unbinds.
		return bindings.values();
	}

	public Binding binding(BlockPos pos) {
		return bindings.get(pos);
	}

	public Binding bind(BlockPos pos, UUID shopId, UUID ownerId, String containerKind) {
		// Rebinding an occupied position keeps its module id. A fresh random id is made only when
		// nothing is bound there yet.
		var previous = bindings.get(pos);
		return bind(
			pos,
			previous == null ? UUID.randomUUID() : previous.moduleId(),
			shopId,
			ownerId,
			containerKind
		);
	}

	public Binding bind(BlockPos pos, UUID moduleId, UUID shopId, UUID ownerId, String containerKind) {
		var previous = bindings.get(pos);
		// Worked example: a position holding a version 3 binding gets version 4, and an empty
		// position gets version 1.
		var binding = new Binding(
			moduleId,
			shopId,
			ownerId,
			pos.immutable(),
			containerKind,
			previous == null ? 1L : previous.version() + 1L
		);
		bindings.put(pos.immutable(), binding);
		setDirty();
		return binding;
	}

	public Binding unbind(BlockPos pos) {
		// The data is marked dirty only when an entry was actually removed. An unbound position
		// returns null.
		var removed = bindings.remove(pos);
		if (removed != null) {
			setDirty();
		}
		return removed;
	}

	/** Re-stores a binding with its version incremented. */
	public void bump(Binding binding) {
		// The binding is stored under its own position whether or not that position is still
		// bound, so bumping a binding that was unbound puts it back.
		bindings.put(binding.pos(), new Binding(
			binding.moduleId(),
			binding.shopId(),
			binding.ownerId(),
			binding.pos(),
			binding.containerKind(),
			binding.version() + 1L
		));
		setDirty();
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag list = new ListTag();
		for (var binding : bindings.values()) {
			CompoundTag entry = new CompoundTag();
			entry.putUUID("ModuleId", binding.moduleId());
			entry.putUUID("ShopId", binding.shopId());
			entry.putUUID("OwnerId", binding.ownerId());
			// The position is packed into a single long, and load unpacks it with BlockPos.of.
			entry.putLong("Pos", binding.pos().asLong());
			entry.putString("ContainerKind", binding.containerKind());
			entry.putLong("Version", binding.version());
			list.add(entry);
		}
		tag.put("Bindings", list);
		return tag;
	}

	private static ShopContainerData load(CompoundTag tag, HolderLookup.Provider registries) {
		ShopContainerData data = new ShopContainerData();
		for (var raw : tag.getList("Bindings", Tag.TAG_COMPOUND)) {
			var entry = (CompoundTag) raw;
			// Entries lacking any of the three ids are skipped. A missing Pos, ContainerKind or
			// Version falls back to the tag's default getter values.
			if (!entry.hasUUID("ModuleId") || !entry.hasUUID("ShopId") || !entry.hasUUID("OwnerId")) {
				continue;
			}
			BlockPos pos = BlockPos.of(entry.getLong("Pos"));
			data.bindings.put(pos, new Binding(
				entry.getUUID("ModuleId"),
				entry.getUUID("ShopId"),
				entry.getUUID("OwnerId"),
				pos,
				entry.getString("ContainerKind"),
				entry.getLong("Version")
			));
		}
		return data;
	}

	/**
	 * Bindings are immutable values. bind and bump replace a binding with a new record rather than
	 * changing it in place.
	 */
	public record Binding(
		UUID moduleId,
		UUID shopId,
		UUID ownerId,
		BlockPos pos,
		String containerKind,
		long version
	) {
	}
}
