// Stand-in for Create's InvManipulationBehaviour.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import net.neoforged.neoforge.items.*;

public class InvManipulationBehaviour {
    /**
     * Owns 27 slots instead of a neighbour's inventory.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(27);

    public IItemHandler getInventory() { return inventory; }
}
