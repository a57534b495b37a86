package dev.galrenex.bridge;

record GalreNexServerBridge$1Aggregate(ItemPayloadCodec.Payload payload, int quantity) {}
