package net.minecraft;

/** Stand-in for Minecraft's SoundEvents: the one event the mod plays. */
public class class_3417 {
    public static final class_3414 field_14931 = class_3414.method_47908(class_2960.method_43902("minecraft", "item.totem.use"));
}
