/*
 * Stores a shop id and an optional name in an item's custom data and reads them back for
 * placement, block drops and the tooltip. configure writes the pair, and configuredShop and
 * configuredShopName return null when a field is absent. appendHoverText shows an unbound line, or
 * the bound shop by name or by id.
 */
package dev.galrenex.world;

import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;

/** Carries the selected Stockworks shop into Create's block-entity setup. */
public final class ShopLinkBlockItem extends LogisticallyLinkedBlockItem {
	private static final String SHOP_ID = "StockworksShopId";
	private static final String SHOP_NAME = "StockworksShopName";

	public ShopLinkBlockItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	public static void configure(ItemStack stack, UUID shopId) {
		configure(stack, shopId, null);
	}

	public static void configure(ItemStack stack, UUID shopId, String shopName) {
		// CustomData.update edits a copy of the existing tag and sets it back, so other custom
		// data keys on the stack survive.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
			tag.putUUID(SHOP_ID, shopId);
			// A null or blank name removes any earlier name, so a reconfigured item doesn't show a
			// stale one.
			if (shopName != null && !shopName.isBlank()) {
				tag.putString(SHOP_NAME, shopName);
			} else {
				tag.remove(SHOP_NAME);
			}
		});
	}

	public static UUID configuredShop(ItemStack stack) {
		// An item without custom data reads as an empty tag and yields null. copyTag means reading
		// never alters the stack.
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		return tag.hasUUID(SHOP_ID) ? tag.getUUID(SHOP_ID) : null;
	}

	public static String configuredShopName(ItemStack stack) {
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		return tag.contains(SHOP_NAME) ? tag.getString(SHOP_NAME) : null;
	}

	@Override
	public void appendHoverText(
		ItemStack stack,
		Item.TooltipContext context,
		List<Component> tooltipComponents,
		TooltipFlag tooltipFlag
	) {
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

		UUID shopId = configuredShop(stack);
		if (shopId == null) {
			tooltipComponents.add(Component.translatable("tooltip.galrenex.shop_link.unbound")
				.withStyle(ChatFormatting.DARK_GRAY));
			return;
		}

		String name = configuredShopName(stack);
		// A named shop gets two lines: the name, then the id in dark gray. An unnamed shop gets a
		// single line containing the id.
		if (name != null && !name.isBlank()) {
			tooltipComponents.add(
				Component.translatable("tooltip.galrenex.shop_link.bound_named", name)
					.withStyle(ChatFormatting.GRAY)
			);
			tooltipComponents.add(
				Component.literal(shopId.toString()).withStyle(ChatFormatting.DARK_GRAY)
			);
		} else {
			tooltipComponents.add(
				Component.translatable("tooltip.galrenex.shop_link.bound", shopId.toString())
					.withStyle(ChatFormatting.GRAY)
			);
		}
	}
}
