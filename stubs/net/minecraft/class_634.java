package net.minecraft;

/** Stand-in for Minecraft's ClientPlayNetworkHandler, which the totem hook targets. */
public class class_634 {
}
