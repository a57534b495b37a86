/*
 * Holds a terminal's block position, an account-linked flag and a JSON string for a screen that
 * has no item slots. The client builds it from the network buffer, reading position, then flag,
 * then string, so the server must write them in that same order. The server builds it directly
 * from the values. It stays open only while a computer terminal block still stands at that
 * position and the player is in reach.
 */
package dev.galrenex.world;

import dev.galrenex.registry.GalreNexBlocks;
import dev.galrenex.registry.GalreNexMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

public final class ComputerTerminalMenu extends AbstractContainerMenu {
	private final BlockPos terminalPosition;
	private final boolean accountLinked;
	private final String terminalDataJson;

	public ComputerTerminalMenu(
		int containerId,
		Inventory inventory,
		RegistryFriendlyByteBuf buffer
	) {
		// Arguments are evaluated left to right, which matches the write order. A JSON string
		// longer than 1,048,576 characters makes the read throw.
		this(containerId, inventory, buffer.readBlockPos(), buffer.readBoolean(), buffer.readUtf(1_048_576));
	}

	public ComputerTerminalMenu(
		int containerId,
		Inventory inventory,
		BlockPos terminalPosition,
		boolean accountLinked,
		String terminalDataJson
	) {
		super(GalreNexMenus.COMPUTER_TERMINAL.get(), containerId);
		this.terminalPosition = terminalPosition;
		this.accountLinked = accountLinked;
		this.terminalDataJson = terminalDataJson;
	}

	public BlockPos terminalPosition() {
		return terminalPosition;
	}

	public boolean accountLinked() {
		return accountLinked;
	}

	public String terminalDataJson() {
		return terminalDataJson;
	}

	@Override
	public boolean stillValid(Player player) {
		// Checks that the block at the stored position is still the terminal block and that the
		// player is close enough to it.
		return stillValid(
			ContainerLevelAccess.create(player.level(), terminalPosition),
			player,
			GalreNexBlocks.COMPUTER_TERMINAL.get()
		);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// The menu has no slots, so a shift-click moves nothing.
		return ItemStack.EMPTY;
	}
}
