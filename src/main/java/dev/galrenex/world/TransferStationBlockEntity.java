/*
 * Keeps a station inventory whose slots split into export and import ranges according to its role,
 * and tracks orders, transfers and exports for a shop bridge. Export works two ways: stageExport
 * takes loose items straight from export slots, or registerOrder records expected lines, packages
 * addressed to the station are inserted into export slots, and the throttled server tick moves
 * matching package contents into escrow until the order is covered and becomes a PendingExport. On
 * the import side, insertIncoming deposits transfers once per transfer id, and markRecovery turns
 * a pending export back into items in the import slots. All of this state is written to and read
 * from NBT so it survives reloads.
 */
package dev.galrenex.world;

import com.simibubi.create.content.logistics.box.PackageItem;

import dev.galrenex.bridge.GalreNexServerBridge;
import dev.galrenex.bridge.ItemPayloadCodec;
import dev.galrenex.registry.GalreNexBlocks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Export slots are indices 0 to exportSlotCount() - 1 and import slots run from importSlotStart()
 * to slotCount() - 1; every loop below relies on this layout from the role.
 */
public final class TransferStationBlockEntity extends BaseContainerBlockEntity {
    /**
     * One requested line of an order. Several lines may share a fingerprint, and the checks below
     * add their quantities together.
     */
    public record ExportRequestLine(UUID orderItemId, String itemFingerprint, int quantity) {}
    /**
     * A staged line. The one-item sample is what recovery copies at the line quantity to rebuild
     * the stacks; it is empty when no escrowed stack matched.
     */
    public record ExportLine(UUID orderItemId, String itemFingerprint, int quantity, ItemStack sample) {}
    /**
     * receiptId is freshly random each time an export is staged, and recovery is set only through
     * markRecovery.
     */
    public record PendingExport(UUID orderId, UUID receiptId, List<ExportLine> lines, boolean recovery) {}

    /**
     * Taken from the block state in the constructor, then replaced by the saved role on load, with
     * items rebuilt to the matching size.
     */
    private TransferStationRole role;
    private NonNullList<ItemStack> items;
    /**
     * Random for a new entity and kept through saves; it is part of the package address prefix
     * that orderFromAddress accepts.
     */
    private UUID stationKey = UUID.randomUUID();
    private UUID owner;
    private UUID shopId;
    private String displayName;
    /**
     * Insertion order is kept so that saving can keep the newest 1000 ids and drop the oldest.
     */
    private final Set<UUID> receivedTransfers = new LinkedHashSet<>();
    private final Map<UUID, PendingExport> pendingExports = new HashMap<>();
    /**
     * Orders waiting for packages, keyed by order id; entries leave when the order completes, is
     * cancelled or is forgotten.
     */
    private final Map<UUID, List<ExportRequestLine>> expectedOrders = new HashMap<>();
    /**
     * Copies of package contents already taken in, counted toward the order in expectedOrders
     * under the same id.
     */
    private final Map<UUID, List<ItemStack>> packageEscrow = new HashMap<>();
    private final Set<UUID> requestedPackages = new HashSet<>();
    /**
     * Game time of the next bridge sync. It is not saved, so after a load it starts at 0 and the
     * first owned tick syncs at once.
     */
    private long nextBridgeSync;

    public TransferStationBlockEntity(BlockPos pos, BlockState state) {
        super(GalreNexBlocks.TRANSFER_STATION_ENTITY.get(), pos, state);
        role = roleFromState(state);
        items = NonNullList.withSize(role.slotCount(), ItemStack.EMPTY);
    }

    private static TransferStationRole roleFromState(BlockState state) {
        if (state.getBlock() instanceof TransferStationBlock station) return station.role();
        return TransferStationRole.COMBINED;
    }

    public TransferStationRole role() { return role; }
    public int slotCount() { return role.slotCount(); }
    public int exportSlotCount() { return role.exportSlotCount(); }
    public int importSlotStart() { return role.importSlotStart(); }
    public boolean canExport() { return role.canExport(); }
    public boolean canImport() { return role.canImport(); }

    public UUID stationKey() { return stationKey; }
    public UUID owner() { return owner; }
    public UUID shopId() { return shopId; }
    public String displayName() { return displayName; }

    /**
     * Trims the name, turns null or blank into null and cuts it to 48 characters; for example "
     * Depot  " is stored as "Depot".
     */
    public void setDisplayName(String displayName) {
        String next = displayName == null ? null : displayName.trim();
        if (next != null && next.isEmpty()) next = null;
        if (next != null && next.length() > 48) next = next.substring(0, 48);
        this.displayName = next;
        setChanged();
    }

    /**
     * Only the current owner may assign a shop, so on a station with no owner every call returns
     * false and nothing changes.
     */
    public boolean assignShop(UUID shopId, UUID playerId) {
        if (owner == null || !owner.equals(playerId)) return false;
        this.shopId = shopId;
        setChanged();
        return true;
    }

    /**
     * The first non-null owner wins; later calls are ignored, so ownership can't be moved through
     * this method.
     */
    public void setOwner(UUID owner) {
        if (this.owner == null) {
            this.owner = owner;
            setChanged();
        }
    }

    /**
     * Stations with no owner do nothing. Otherwise the work runs at most once per 100 game ticks:
     * packages are consumed and recoveries flushed before the station is handed to the bridge
     * sync.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TransferStationBlockEntity station) {
        if (station.owner == null || level.getGameTime() < station.nextBridgeSync) return;
        if (station.canExport()) station.consumeArrivedPackages();
        if (station.canImport()) station.flushRecovery();
        station.nextBridgeSync = level.getGameTime() + 100;
        GalreNexServerBridge.syncStation(station);
    }

    /**
     * An export-only station counts as ready while at least one export slot is empty; every other
     * role is judged only by import space.
     */
    public boolean isReady() {
        if (role == TransferStationRole.EXPORT) {
            for (int i = 0; i < exportSlotCount(); i++) if (items.get(i).isEmpty()) return true;
            return false;
        }
        return hasImportSpace();
    }

    /**
     * True if any import slot is empty or below its stack limit, whatever the item; it does not
     * check that a given stack would fit.
     */
    public boolean hasImportSpace() {
        if (!canImport()) return false;
        for (int i = importSlotStart(); i < slotCount(); i++) {
            if (items.get(i).isEmpty() || items.get(i).getCount() < items.get(i).getMaxStackSize()) return true;
        }
        return false;
    }

    public boolean hasReceived(UUID transferId) { return receivedTransfers.contains(transferId); }

    /**
     * Repeats are idempotent: a transfer id already received returns true without inserting again.
     * The id is recorded only after a successful insert, so a failed attempt can be retried with
     * the same id.
     */
    public boolean insertIncoming(UUID transferId, ItemStack incoming) {
        if (!canImport()) return false;
        if (receivedTransfers.contains(transferId)) return true;
        if (!insertIntoImport(incoming)) return false;
        receivedTransfers.add(transferId);
        setChanged();
        return true;
    }

    /**
     * Two passes make the insert all or nothing. For example, 100 of an item that stacks to 64,
     * with import slots holding 40 of it and one empty slot, gives room 24 + 64 = 88, so it fails
     * and no slot is touched. The incoming stack is not changed; empty slots get copies of it.
     */
    private boolean insertIntoImport(ItemStack incoming) {
        if (!canImport()) return false;
        int remaining = incoming.getCount();
        for (int i = importSlotStart(); i < slotCount(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, incoming)) {
                remaining -= Math.max(0, stack.getMaxStackSize() - stack.getCount());
            } else if (stack.isEmpty()) remaining -= incoming.getMaxStackSize();
        }
        if (remaining > 0) return false;
        remaining = incoming.getCount();
        // The second pass fills matching partial stacks and empty slots in slot order, so the
        // order in which slots are filled follows their index.
        for (int i = importSlotStart(); i < slotCount() && remaining > 0; i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, incoming)) {
                int add = Math.min(remaining, stack.getMaxStackSize() - stack.getCount());
                stack.grow(add);
                remaining -= add;
            } else if (stack.isEmpty()) {
                int add = Math.min(remaining, incoming.getMaxStackSize());
                items.set(i, incoming.copyWithCount(add));
                remaining -= add;
            }
        }
        setChanged();
        return true;
    }

    /**
     * Returns a copy of the values, so callers can't change the map through it.
     */
    public Collection<PendingExport> pendingExports() { return List.copyOf(pendingExports.values()); }
    public PendingExport pendingExport(UUID orderId) { return pendingExports.get(orderId); }

    /**
     * Ignored on stations that can't export or when the order is already staged; putIfAbsent keeps
     * the first list of lines if the same order is registered again.
     */
    public void registerOrder(UUID orderId, List<ExportRequestLine> requested) {
        if (!canExport() || pendingExports.containsKey(orderId)) return;
        expectedOrders.putIfAbsent(orderId, List.copyOf(requested));
    }

    public boolean wasPackageRequested(UUID orderId) { return requestedPackages.contains(orderId); }

    /**
     * Marks the entity changed only when the id is new.
     */
    public void markPackageRequested(UUID orderId) {
        if (requestedPackages.add(orderId)) setChanged();
    }

    /**
     * On an import-capable station the escrowed items go back into the import slots only if all of
     * them fit; otherwise the method returns early and keeps every record, so the cancel can be
     * tried again later. Packages still waiting for the order are deleted.
     */
    public void cancelPackageOrder(UUID orderId) {
        List<ItemStack> escrow = packageEscrow.get(orderId);
        if (escrow != null && canImport()) {
            if (!canInsertAllIntoImport(escrow)) return;
            for (ItemStack stack : escrow) insertIntoImport(stack.copy());
        }
        expectedOrders.remove(orderId);
        packageEscrow.remove(orderId);
        requestedPackages.remove(orderId);
        voidPackagesForOrder(orderId);
        setChanged();
    }

    /**
     * Clears every record of the order as cancelPackageOrder does, but discards the escrow instead
     * of returning it.
     */
    public void forgetCompletedOrder(UUID orderId) {
        expectedOrders.remove(orderId);
        packageEscrow.remove(orderId);
        requestedPackages.remove(orderId);
        voidPackagesForOrder(orderId);
        setChanged();
    }

    /**
     * Deletes packages in export slots whose address names this order on this station; other
     * stations' packages and loose items are left alone.
     */
    private void voidPackagesForOrder(UUID orderId) {
        for (int i = 0; i < exportSlotCount(); i++) {
            ItemStack box = items.get(i);
            if (!PackageItem.isPackage(box)) continue;
            UUID addressed = orderFromAddress(PackageItem.getAddress(box));
            if (orderId.equals(addressed)) items.set(i, ItemStack.EMPTY);
        }
    }

    /**
     * A package is taken only if it is addressed to a registered order, every non-empty stack
     * inside encodes and matches some line, and the contents don't push the order past its
     * quantities. Any failure leaves the box in its slot to be checked again on the next tick.
     * Accepted contents are copied into escrow, the slot is cleared and completion is checked.
     */
    private void consumeArrivedPackages() {
        for (int i = 0; i < exportSlotCount(); i++) {
            ItemStack box = items.get(i);
            if (!PackageItem.isPackage(box)) continue;
            UUID orderId = orderFromAddress(PackageItem.getAddress(box));
            List<ExportRequestLine> expected = orderId == null ? null : expectedOrders.get(orderId);
            if (expected == null) continue;
            ItemStackHandler contents = PackageItem.getContents(box);
            List<ItemStack> arrived = new ArrayList<>();
            boolean matches = true;
            for (int slot = 0; slot < contents.getSlots(); slot++) {
                ItemStack stack = contents.getStackInSlot(slot);
                if (stack.isEmpty()) continue;
                ItemPayloadCodec.Payload payload;
                try {
                    payload = encodeStack(stack);
                } catch (IllegalArgumentException ignored) {
                    // A malformed automated box must not crash station ticking or place items in escrow.
                    matches = false;
                    break;
                }
                // A stack that can't be encoded, or that matches no line, rejects the whole
                // package, not just that stack.
                if (payload == null || expected.stream().noneMatch(line -> ItemPayloadCodec.fingerprintsCompatible(line.itemFingerprint(), payload))) {
                    matches = false;
                    break;
                }
                arrived.add(stack.copy());
            }
            if (!matches || arrived.isEmpty() || wouldExceedOrder(orderId, expected, arrived)) continue;
            packageEscrow.computeIfAbsent(orderId, ignored -> new ArrayList<>()).addAll(arrived);
            items.set(i, ItemStack.EMPTY);
            tryCompletePackageOrder(orderId, expected);
            setChanged();
        }
    }

    /**
     * Accepts only "stockworks:<stationKey>:<uuid>" for this station's key and returns the
     * trailing order id; a different key, a null address or a malformed id gives null.
     */
    private UUID orderFromAddress(String address) {
        String prefix = "stockworks:" + stationKey + ":";
        if (address == null || !address.startsWith(prefix)) return null;
        try { return UUID.fromString(address.substring(prefix.length())); }
        catch (IllegalArgumentException ignored) { return null; }
    }

    /**
     * Adds the pending stacks to the escrow totals by encoded fingerprint, then checks each total
     * against the quantities of the lines it matches. For example, a line of 32, escrow holding 20
     * and a package of 16 give 36 > 32, so the package is refused. A stack that can't be encoded
     * also counts as exceeding.
     */
    private boolean wouldExceedOrder(UUID orderId, List<ExportRequestLine> expected, List<ItemStack> pending) {
        Map<String, Integer> totals = escrowTotals(packageEscrow.getOrDefault(orderId, List.of()));
        for (ItemStack stack : pending) {
            ItemPayloadCodec.Payload payload = encodeStack(stack);
            if (payload == null) return true;
            totals.merge(payload.itemFingerprint(), stack.getCount(), Integer::sum);
        }
        for (var total : totals.entrySet()) {
            int need = expected.stream()
                    .filter(line -> fingerprintMatches(line.itemFingerprint(), total.getKey()))
                    .mapToInt(ExportRequestLine::quantity).sum();
            if (total.getValue() > need) return true;
        }
        return false;
    }

    /**
     * Besides an exact match, a line fingerprint equal to the item part plus "|components:v1:none"
     * accepts an encoded fingerprint of the same item part with any component part after the '|'.
     */
    private static boolean fingerprintMatches(String expected, String encodedFingerprint) {
        if (expected.equals(encodedFingerprint)) return true;
        int separator = encodedFingerprint.indexOf('|');
        if (separator < 0) return false;
        String itemOnly = encodedFingerprint.substring(0, separator);
        return expected.equals(itemOnly + "|components:v1:none");
    }

    /**
     * Stacks that can't be encoded are left out of the totals rather than failing the sum.
     */
    private Map<String, Integer> escrowTotals(List<ItemStack> stacks) {
        Map<String, Integer> totals = new HashMap<>();
        for (ItemStack stack : stacks) {
            ItemPayloadCodec.Payload payload = encodeStack(stack);
            if (payload != null) totals.merge(payload.itemFingerprint(), stack.getCount(), Integer::sum);
        }
        return totals;
    }

    /**
     * The order is complete when, for each line, escrow holding fingerprints that match it adds up
     * to the total of all lines with that exact fingerprint. Each line's sample is then taken from
     * the first matching escrow stack, and the order moves to pendingExports while its expected,
     * escrow and requested records are removed. Only samples and quantities are kept from the
     * escrowed items.
     */
    private void tryCompletePackageOrder(UUID orderId, List<ExportRequestLine> expected) {
        List<ItemStack> escrow = packageEscrow.getOrDefault(orderId, List.of());
        Map<String, Integer> totals = escrowTotals(escrow);
        boolean complete = expected.stream().allMatch(line -> {
            int need = expected.stream()
                    .filter(candidate -> candidate.itemFingerprint().equals(line.itemFingerprint()))
                    .mapToInt(ExportRequestLine::quantity).sum();
            int have = totals.entrySet().stream()
                    .filter(entry -> fingerprintMatches(line.itemFingerprint(), entry.getKey()))
                    .mapToInt(Map.Entry::getValue).sum();
            return have >= need;
        });
        if (!complete) return;
        List<ExportLine> staged = new ArrayList<>();
        for (ExportRequestLine line : expected) {
            ItemStack sample = escrow.stream()
                    .filter(stack -> {
                        ItemPayloadCodec.Payload payload = encodeStack(stack);
                        return payload != null && fingerprintMatches(line.itemFingerprint(), payload.itemFingerprint());
                    })
                    .findFirst().orElse(ItemStack.EMPTY).copyWithCount(1);
            staged.add(new ExportLine(line.orderItemId(), line.itemFingerprint(), line.quantity(), sample));
        }
        pendingExports.put(orderId, new PendingExport(orderId, UUID.randomUUID(), List.copyOf(staged), false));
        expectedOrders.remove(orderId);
        packageEscrow.remove(orderId);
        requestedPackages.remove(orderId);
    }

    /**
     * Returns a new view over the live items list on each call. Packages can only be inserted into
     * empty export slots, one per slot, and items can only be extracted from import slots, so
     * automation can't pull from exports or push into imports.
     */
    public IItemHandler automationHandler() {
        return new IItemHandler() {
            @Override public int getSlots() { return slotCount(); }
            @Override public ItemStack getStackInSlot(int slot) {
                return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
            }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (!canExport() || slot < 0 || slot >= exportSlotCount() || !PackageItem.isPackage(stack)) return stack;
                ItemStack current = items.get(slot);
                if (!current.isEmpty()) return stack;
                if (!simulate) { items.set(slot, stack.copyWithCount(1)); setChanged(); }
                // Only one box is accepted, so the rest of the stack comes back as the remainder;
                // this is also returned during a simulated insert.
                return stack.getCount() <= 1 ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - 1);
            }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                if (!canImport() || slot < importSlotStart() || slot >= slotCount() || amount <= 0) return ItemStack.EMPTY;
                ItemStack current = items.get(slot);
                if (current.isEmpty()) return ItemStack.EMPTY;
                ItemStack result = current.copyWithCount(Math.min(amount, current.getCount()));
                // Shrinks the live stack in place and puts EMPTY in the slot once it runs out.
                if (!simulate) { current.shrink(result.getCount()); if (current.isEmpty()) items.set(slot, ItemStack.EMPTY); setChanged(); }
                return result;
            }
            @Override public int getSlotLimit(int slot) {
                // Limits each export slot to one package and reports 64 for import slots, whatever
                // the item's own maximum.
                return canExport() && slot < exportSlotCount() ? 1 : 64;
            }
            @Override public boolean isItemValid(int slot, ItemStack stack) {
                return canExport() && slot < exportSlotCount() && PackageItem.isPackage(stack);
            }
        };
    }

    /**
     * Idempotent per order: an existing staged export is returned unchanged. All lines are checked
     * against loose export stacks before anything is removed, so null means nothing changed.
     * Packages are never counted or taken.
     */
    public PendingExport stageExport(UUID orderId, List<ExportRequestLine> requested) {
        if (!canExport()) return null;
        PendingExport existing = pendingExports.get(orderId);
        if (existing != null) return existing;

        Map<String, Integer> available = new HashMap<>();
        for (int i = 0; i < exportSlotCount(); i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty() || PackageItem.isPackage(stack)) continue;
            ItemPayloadCodec.Payload payload = encodeStack(stack);
            if (payload != null) available.merge(payload.itemFingerprint(), stack.getCount(), Integer::sum);
        }
        for (ExportRequestLine line : requested) {
            // need is the total over every line with this exact fingerprint; for example, lines of
            // 10 and 5 of the same item both need 15, so a shared stock of 12 fails even though
            // each line alone fits.
            int need = requested.stream()
                    .filter(candidate -> candidate.itemFingerprint().equals(line.itemFingerprint()))
                    .mapToInt(ExportRequestLine::quantity).sum();
            int have = available.entrySet().stream()
                    .filter(entry -> fingerprintMatches(line.itemFingerprint(), entry.getKey()))
                    .mapToInt(Map.Entry::getValue).sum();
            if (have < need) return null;
        }

        List<ExportLine> staged = new ArrayList<>();
        for (ExportRequestLine line : requested) {
            int remaining = line.quantity();
            ItemStack sample = ItemStack.EMPTY;
            for (int i = 0; i < exportSlotCount() && remaining > 0; i++) {
                ItemStack stack = items.get(i);
                if (stack.isEmpty() || PackageItem.isPackage(stack)) continue;
                ItemPayloadCodec.Payload payload = encodeStack(stack);
                if (payload == null || !fingerprintMatches(line.itemFingerprint(), payload.itemFingerprint())) continue;
                // The sample comes from the first stack this line draws from, before that stack is
                // shrunk.
                if (sample.isEmpty()) sample = stack.copyWithCount(1);
                int moved = Math.min(remaining, stack.getCount());
                stack.shrink(moved);
                if (stack.isEmpty()) items.set(i, ItemStack.EMPTY);
                remaining -= moved;
            }
            staged.add(new ExportLine(line.orderItemId(), line.itemFingerprint(), line.quantity(), sample));
        }
        PendingExport pending = new PendingExport(orderId, UUID.randomUUID(), List.copyOf(staged), false);
        pendingExports.put(orderId, pending);
        setChanged();
        return pending;
    }

    /**
     * Only an order that is actually pending causes a change; it also deletes any stray packages
     * still addressed to the order.
     */
    public void completeExport(UUID orderId) {
        if (pendingExports.remove(orderId) != null) {
            voidPackagesForOrder(orderId);
            setChanged();
        }
    }

    /**
     * Flags a pending export for recovery and tries to return its items at once. If they don't
     * fit, or the station can't import, the flag stays set and later server ticks retry on
     * import-capable stations.
     */
    public void markRecovery(UUID orderId) {
        PendingExport pending = pendingExports.get(orderId);
        if (pending == null || pending.recovery()) return;
        pendingExports.put(orderId, new PendingExport(pending.orderId(), pending.receiptId(), pending.lines(), true));
        flushRecovery();
        setChanged();
    }

    /**
     * Each flagged export is rebuilt from sample times quantity and returned only if all of its
     * stacks fit together; otherwise it stays pending for the next attempt.
     */
    private void flushRecovery() {
        if (!canImport()) return;
        List<UUID> recovered = new ArrayList<>();
        for (PendingExport pending : pendingExports.values()) {
            if (!pending.recovery()) continue;
            List<ItemStack> stacks = pending.lines().stream().map(line -> line.sample().copyWithCount(line.quantity())).toList();
            if (!canInsertAllIntoImport(stacks)) continue;
            for (ItemStack stack : stacks) insertIntoImport(stack);
            recovered.add(pending.orderId());
        }
        // Removal happens after the loop, because removing from the map while iterating its values
        // would throw ConcurrentModificationException.
        if (!recovered.isEmpty()) { recovered.forEach(pendingExports::remove); setChanged(); }
    }

    /**
     * Simulates on copies of the import slots so that the stacks use up room together. For
     * example, two stacks of 64 of one item fit a single empty slot each on their own, but
     * together they need two.
     */
    private boolean canInsertAllIntoImport(List<ItemStack> stacks) {
        if (!canImport()) return false;
        int slots = slotCount() - importSlotStart();
        NonNullList<ItemStack> simulated = NonNullList.withSize(slots, ItemStack.EMPTY);
        for (int i = 0; i < simulated.size(); i++) simulated.set(i, items.get(i + importSlotStart()).copy());
        for (ItemStack source : stacks) {
            int remaining = source.getCount();
            for (int i = 0; i < simulated.size() && remaining > 0; i++) {
                ItemStack target = simulated.get(i);
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(target, source)) {
                    int moved = Math.min(remaining, target.getMaxStackSize() - target.getCount());
                    target.grow(moved);
                    remaining -= moved;
                } else if (target.isEmpty()) {
                    int moved = Math.min(remaining, source.getMaxStackSize());
                    simulated.set(i, source.copyWithCount(moved));
                    remaining -= moved;
                }
            }
            if (remaining > 0) return false;
        }
        return true;
    }

    @Override public int getContainerSize() { return slotCount(); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    /**
     * A stored display name takes priority; otherwise the translation key depends on the role.
     */
    @Override protected Component getDefaultName() {
        if (displayName != null && !displayName.isBlank()) return Component.literal(displayName);
        return Component.translatable(switch (role) {
            case EXPORT -> "container.galrenex.export_station";
            case IMPORT -> "container.galrenex.import_station";
            case COMBINED -> "container.galrenex.transfer_station";
        });
    }
    /**
     * Uses a one-row chest layout for up to 9 slots and a two-row layout above that.
     */
    @Override protected AbstractContainerMenu createMenu(int id, Inventory playerInventory) {
        return slotCount() <= 9
                ? new ChestMenu(MenuType.GENERIC_9x1, id, playerInventory, this, 1)
                : new ChestMenu(MenuType.GENERIC_9x2, id, playerInventory, this, 2);
    }

    /**
     * Writes the role, items, identity and the three order-tracking structures. Requested flags
     * are stored only inside expectedOrders entries, so a requested id with no expected order is
     * not saved.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Role", role.name());
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putUUID("StationKey", stationKey);
        if (owner != null) tag.putUUID("Owner", owner);
        if (shopId != null) tag.putUUID("ShopId", shopId);
        if (displayName != null) tag.putString("DisplayName", displayName);
        int index = 0;
        // Skips the oldest ids beyond 1000 and renumbers the rest from 0; for example, with 1200
        // ids keep is 200, the first 200 are skipped and the rest are written as Received0 to
        // Received999.
        int keep = Math.max(0, receivedTransfers.size() - 1000);
        for (UUID id : receivedTransfers) if (index++ >= keep) tag.putUUID("Received" + (index - keep - 1), id);
        tag.putInt("ReceivedCount", Math.min(receivedTransfers.size(), 1000));
        // Each entry stores its requested lines and any escrowed items under the order id.
        ListTag orders = new ListTag();
        for (var entry : expectedOrders.entrySet()) {
            CompoundTag order = new CompoundTag();
            order.putUUID("OrderId", entry.getKey());
            order.putBoolean("Requested", requestedPackages.contains(entry.getKey()));
            ListTag lines = new ListTag();
            for (ExportRequestLine line : entry.getValue()) {
                CompoundTag durable = new CompoundTag();
                durable.putUUID("OrderItemId", line.orderItemId());
                durable.putString("Fingerprint", line.itemFingerprint());
                durable.putInt("Quantity", line.quantity());
                lines.add(durable);
            }
            order.put("RequestedLines", lines);
            ListTag arrived = new ListTag();
            for (ItemStack stack : packageEscrow.getOrDefault(entry.getKey(), List.of())) {
                arrived.add(stack.save(registries));
            }
            order.put("EscrowItems", arrived);
            orders.add(order);
        }
        tag.put("PackageFulfillments", orders);
        // Pending exports keep their receipt id, recovery flag and each line's sample so recovery
        // can rebuild stacks after a reload.
        ListTag pendings = new ListTag();
        for (PendingExport pending : pendingExports.values()) {
            CompoundTag row = new CompoundTag();
            row.putUUID("OrderId", pending.orderId());
            row.putUUID("ReceiptId", pending.receiptId());
            row.putBoolean("Recovery", pending.recovery());
            ListTag lines = new ListTag();
            for (ExportLine line : pending.lines()) {
                CompoundTag lineTag = new CompoundTag();
                lineTag.putUUID("OrderItemId", line.orderItemId());
                lineTag.putString("Fingerprint", line.itemFingerprint());
                lineTag.putInt("Quantity", line.quantity());
                lineTag.put("Sample", line.sample().save(registries));
                lines.add(lineTag);
            }
            row.put("Lines", lines);
            pendings.add(row);
        }
        tag.put("PendingExports", pendings);
    }

    /**
     * The saved role wins over the block state, and items is rebuilt to that role's size before
     * the saved items are loaded. Every collection is cleared first, so a load replaces state
     * instead of merging with it.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Role")) role = TransferStationRole.fromApi(tag.getString("Role"));
        else if (getBlockState().getBlock() instanceof TransferStationBlock station) role = station.role();
        else role = TransferStationRole.COMBINED;
        items = NonNullList.withSize(role.slotCount(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        if (tag.hasUUID("StationKey")) stationKey = tag.getUUID("StationKey");
        if (tag.hasUUID("Owner")) owner = tag.getUUID("Owner");
        if (tag.hasUUID("ShopId")) shopId = tag.getUUID("ShopId");
        displayName = tag.contains("DisplayName") ? tag.getString("DisplayName") : null;
        receivedTransfers.clear();
        // Reads exactly ReceivedCount numbered keys and skips any that are missing.
        for (int i = 0; i < tag.getInt("ReceivedCount"); i++) if (tag.hasUUID("Received" + i)) receivedTransfers.add(tag.getUUID("Received" + i));
        expectedOrders.clear();
        packageEscrow.clear();
        requestedPackages.clear();
        for (Tag rawOrder : tag.getList("PackageFulfillments", Tag.TAG_COMPOUND)) {
            CompoundTag order = (CompoundTag) rawOrder;
            if (!order.hasUUID("OrderId")) continue;
            UUID orderId = order.getUUID("OrderId");
            List<ExportRequestLine> lines = new ArrayList<>();
            for (Tag rawLine : order.getList("RequestedLines", Tag.TAG_COMPOUND)) {
                CompoundTag lineTag = (CompoundTag) rawLine;
                // Lines without an order item id are dropped, and the order is still loaded with
                // the remaining lines.
                if (!lineTag.hasUUID("OrderItemId")) continue;
                lines.add(new ExportRequestLine(lineTag.getUUID("OrderItemId"), lineTag.getString("Fingerprint"), lineTag.getInt("Quantity")));
            }
            expectedOrders.put(orderId, List.copyOf(lines));
            if (order.getBoolean("Requested")) requestedPackages.add(orderId);
            List<ItemStack> arrived = new ArrayList<>();
            for (Tag rawItem : order.getList("EscrowItems", Tag.TAG_COMPOUND)) {
                ItemStack.parse(registries, (CompoundTag) rawItem).ifPresent(arrived::add);
            }
            if (!arrived.isEmpty()) packageEscrow.put(orderId, arrived);
        }
        pendingExports.clear();
        for (Tag rawPending : tag.getList("PendingExports", Tag.TAG_COMPOUND)) {
            CompoundTag row = (CompoundTag) rawPending;
            if (!row.hasUUID("OrderId") || !row.hasUUID("ReceiptId")) continue;
            List<ExportLine> lines = new ArrayList<>();
            for (Tag rawLine : row.getList("Lines", Tag.TAG_COMPOUND)) {
                CompoundTag lineTag = (CompoundTag) rawLine;
                // A line whose sample fails to parse is left out of the pending export.
                ItemStack.parse(registries, lineTag.getCompound("Sample")).ifPresent(sample -> lines.add(new ExportLine(
                        lineTag.getUUID("OrderItemId"), lineTag.getString("Fingerprint"), lineTag.getInt("Quantity"), sample)));
            }
            UUID orderId = row.getUUID("OrderId");
            pendingExports.put(orderId, new PendingExport(orderId, row.getUUID("ReceiptId"), List.copyOf(lines), row.getBoolean("Recovery")));
        }
    }

    /**
     * On a server level the encoder gets the ServerLevel; otherwise the overload without a level
     * is used. Only consumeArrivedPackages catches an IllegalArgumentException from this call.
     */
    private ItemPayloadCodec.Payload encodeStack(ItemStack stack) {
        return level instanceof ServerLevel serverLevel
                ? ItemPayloadCodec.encode(serverLevel, stack)
                : ItemPayloadCodec.encode(stack);
    }
}
