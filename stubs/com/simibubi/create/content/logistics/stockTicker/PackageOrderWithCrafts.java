// Stand-in for Create's PackageOrderWithCrafts.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.*;
import java.util.*;

public record PackageOrderWithCrafts(List<BigItemStack> stacks) {
    public static PackageOrderWithCrafts simple(List<BigItemStack> stacks) {
        return new PackageOrderWithCrafts(List.copyOf(stacks));
    }
}
