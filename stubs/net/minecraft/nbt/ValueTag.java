// Stand-in for Minecraft's ValueTag.
package net.minecraft.nbt;

record ValueTag(byte getId, Object value) implements Tag {
    @Override public Tag copy() { return this; }
}
