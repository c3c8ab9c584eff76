package io.github.dormerex.customtitleicon.mixin;

import io.github.dormerex.customtitleicon.title.WindowTitle;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
abstract class MinecraftMixin {

    /**
     * {@link Minecraft#updateTitle()} puts {@link Minecraft#createTitle()}'s result straight
     * into the window title, so returning a composed title from here is all it takes.
     */
    @Inject(method = "createTitle", at = @At("HEAD"), cancellable = true)
    private void customtitleicon$createTitle(CallbackInfoReturnable<String> callback) {
        // An empty result leaves the callback untouched so vanilla builds the title; a present one
        // sets the return value, which cancels the vanilla method.
        WindowTitle.compose((Minecraft) (Object) this).ifPresent(callback::setReturnValue);
    }
}
