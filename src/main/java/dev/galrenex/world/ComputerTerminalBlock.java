/*
 * Opens a ComputerTerminalMenu when a player uses the block on the server, filled from the JSON
 * terminal data that GalreNexServerBridge returns for that player. The server-side menu is built
 * from the position, linked flag and JSON text. The same three values are written to the client's
 * extra data in that fixed order: position, flag, text.
 */
package dev.galrenex.world;

import com.google.gson.JsonObject;

import dev.galrenex.bridge.GalreNexServerBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Opens the Stockworks desktop with the player's market data. */
public final class ComputerTerminalBlock extends Block {
	public ComputerTerminalBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(
		BlockState state,
		Level level,
		BlockPos pos,
		Player player,
		BlockHitResult hitResult
	) {
		// Only the server builds and opens the menu; on the client the method just reports
		// success.
		if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
			JsonObject data = GalreNexServerBridge.terminalData(serverPlayer);
			// A missing "linked" key counts as not linked, e.g. {"linked":true} gives true and {}
			// gives false.
			boolean linked = data.has("linked") && data.get("linked").getAsBoolean();
			String json = data.toString();
			serverPlayer.openMenu(
				new SimpleMenuProvider(
					(containerId, inventory, opener) -> new ComputerTerminalMenu(containerId, inventory, pos, linked, json),
					Component.translatable("block.galrenex.computer_terminal")
				),
				buffer -> {
					buffer.writeBlockPos(pos);
					buffer.writeBoolean(linked);
					// writeUtf throws when the JSON text is longer than 1,048,576 characters.
					buffer.writeUtf(json, 1_048_576);
				}
			);
		}
		// sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
		// server.
		return InteractionResult.sidedSuccess(level.isClientSide);
	}
}
