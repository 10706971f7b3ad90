package dev.funtime.helper.mixin;

import dev.funtime.helper.FuntimeHelperClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {
    @Shadow
    @Final
    private class_310 field_3690;

    /**
     * Replaces the game's positional sound in the totem-of-undying branch of onEntityStatus, its
     * only world sound, so exactly one sound plays. Particles and the floating totem stay.
     */
    @Redirect(method = "method_11148", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_8486(DDDLnet/minecraft/class_3414;Lnet/minecraft/class_3419;FFZ)V"))
    private void funtime_helper$playTotemSound(class_638 world, double x, double y, double z, class_3414 sound,
                                               class_3419 category, float volume, float pitch, boolean useDistance) {
        FuntimeHelperClient.totemSounds().playSelected(field_3690);
    }
}
