/*
 * Places, inspects and removes a Create packager link block that belongs to a shop. On placement,
 * a shop id carried by the item configures the block entity, with the placer as owner. When a
 * player uses it without an item, the server tells them which shop, if any, the link is bound to,
 * and then the base use handling runs. When the block is replaced by a different block, it drops
 * an item carrying the shop, removes the position's entry from the level's shop container data,
 * and has the server bridge deactivate that binding.
 */
package dev.galrenex.world;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlock;
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlockEntity;

import dev.galrenex.bridge.GalreNexServerBridge;
import dev.galrenex.registry.GalreNexBlocks;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Create packager link bound to a Stockworks shop. */
public final class ShopLinkBlock extends PackagerLinkBlock {
	/**
	 * Built from the properties constructor and returned by codec().
	 */
	public static final MapCodec<ShopLinkBlock> CODEC = simpleCodec(ShopLinkBlock::new);

	public ShopLinkBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() {
		return CODEC;
	}

	@Override
	public BlockEntityType<? extends PackagerLinkBlockEntity> getBlockEntityType() {
		// Points the block at the shop link block entity type, so the block entity found at this
		// block is a ShopLinkBlockEntity.
		return GalreNexBlocks.SHOP_LINK_ENTITY.get();
	}

	@Override
	public void setPlacedBy(
		Level level,
		BlockPos pos,
		BlockState state,
		@Nullable LivingEntity placer,
		ItemStack stack
	) {
		// The base placement runs first, and the shop configuration is applied afterwards.
		super.setPlacedBy(level, pos, state, placer, stack);

		UUID shopId = ShopLinkBlockItem.configuredShop(stack);
		// Applied only on the server, and only when the item carries a shop id and there is a
		// placer. An item with no shop id leaves the link unbound. A null name passed on to
		// configure keeps the entity's current name.
		if (!level.isClientSide
			&& shopId != null
			&& placer != null
			&& level.getBlockEntity(pos) instanceof ShopLinkBlockEntity link) {
			link.configure(shopId, placer.getUUID(), ShopLinkBlockItem.configuredShopName(stack));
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
			&& level.getBlockEntity(pos) instanceof ShopLinkBlockEntity link) {
			// There are three replies: unbound; bound with a non-blank name plus the id; or bound
			// with the id alone.
			if (link.shopId() == null) {
				serverPlayer.sendSystemMessage(Component.translatable("tooltip.galrenex.shop_link.unbound"));
			} else if (link.shopName() != null && !link.shopName().isBlank()) {
				serverPlayer.sendSystemMessage(Component.translatable(
					"message.galrenex.shop_link.bound_named",
					link.shopName(),
					link.shopId().toString()
				));
			} else {
				serverPlayer.sendSystemMessage(Component.translatable(
					"message.galrenex.shop_link.bound",
					link.shopId().toString()
				));
			}
		}

		// The base handling runs on both sides whether or not a message was sent.
		return super.useWithoutItem(state, level, pos, player, hitResult);
	}

	@Override
	public void onRemove(
		BlockState state,
		Level level,
		BlockPos pos,
		BlockState newState,
		boolean isMoving
	) {
		// The block comparison skips state changes that keep the same block, so only a real
		// replacement drops the item and releases the binding. The block entity is read here,
		// before super.onRemove runs.
		if (!level.isClientSide
			&& state.getBlock() != newState.getBlock()
			&& level instanceof ServerLevel serverLevel
			&& level.getBlockEntity(pos) instanceof ShopLinkBlockEntity link) {
			// Drop the item carrying the configured shop, then release the binding.
			Block.popResource(level, pos, link.configuredDrop());

			var data = ShopContainerData.get(serverLevel);
			// unbind returns null when nothing was registered at this position, for example when
			// the packager never had a target or stock, so no deactivation is sent.
			var binding = data.unbind(pos);
			if (binding != null) {
				GalreNexServerBridge.deactivateContainer(serverLevel, binding);
			}
		}

		super.onRemove(state, level, pos, newState, isMoving);
	}
}
