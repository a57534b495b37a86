// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public abstract class Player extends LivingEntity {
    private final Level level;
    private final String name;
    private final Inventory inventory = new Inventory();
    private boolean shiftKeyDown;
    private BlockPos position = new BlockPos(0, 64, 0);
    /**
     * Starts as null, while Minecraft's starts as the player's inventory menu.
     */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid, String name) {
        super(uuid);
        this.level = level;
        this.name = name;
    }

    public Level level() { return level; }
    public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public void moveTo(BlockPos position) { this.position = position; }

    /**
     * Measures from the centre of the stored block position, while a Minecraft player has exact
     * double coordinates.
     */
    public double distanceToSqr(double x, double y, double z) {
        double dx = position.getX() + 0.5D - x;
        double dy = position.getY() + 0.5D - y;
        double dz = position.getZ() + 0.5D - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public abstract void displayClientMessage(Component message, boolean overlay);

    public abstract void sendSystemMessage(Component message);

    public abstract void closeContainer();
}
