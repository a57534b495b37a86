// Stand-in for Create's LogisticallyLinkedBehaviour.
package com.simibubi.create.content.logistics.packagerLink;

import java.util.*;

public class LogisticallyLinkedBehaviour {
    private static final List<LogisticallyLinkedBehaviour> PRESENT = new ArrayList<>();
    public final PackagerLinkBlockEntity blockEntity;
    public UUID freqId = UUID.randomUUID();

    public LogisticallyLinkedBehaviour(PackagerLinkBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    static void add(LogisticallyLinkedBehaviour behaviour) {
        if (!PRESENT.contains(behaviour)) PRESENT.add(behaviour);
    }

    static void remove(LogisticallyLinkedBehaviour behaviour) { PRESENT.remove(behaviour); }

    public static List<LogisticallyLinkedBehaviour> getAllPresent(UUID freqId) {
        PRESENT.removeIf(link -> link.blockEntity.getLevel().getBlockEntity(link.blockEntity.getBlockPos()) != link.blockEntity);
        return PRESENT.stream().filter(link -> link.freqId.equals(freqId)).toList();
    }

    public enum RequestType {
        RESTOCK
    }
}
