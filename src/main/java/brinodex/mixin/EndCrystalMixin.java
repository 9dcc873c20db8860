/*
 * Gives each end crystal a saved boolean mark that, once set, stops the crystal from taking damage
 * on the server and from being pickable. Other code sets or reads the mark through the accessor
 * methods, and the save and load hooks carry it across world saves.
 */
package brinodex.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import brinodex.BrinoDexAccessor;

@Mixin(EndCrystal.class)
public abstract class EndCrystalMixin implements BrinoDexAccessor {

    /**
     * Starts false for every crystal, so crystals are unmarked unless code flags them or saved
     * data restores the flag.
     */
    @Unique
    private boolean brinodex$marked = false;

    @Override
    public void brinodex$setMarked(boolean marked) {
        this.brinodex$marked = marked;
    }

    @Override
    public boolean brinodex$isMarked() {
        return this.brinodex$marked;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void brinodex$save(ValueOutput output, CallbackInfo ci) {
        if (this.brinodex$marked) {
            // The key is written only when marked, so unmarked crystals save exactly as vanilla
            // does.
            output.putBoolean("BrinoDex", true);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void brinodex$load(ValueInput input, CallbackInfo ci) {
        // A missing key reads as false, and this hook never clears a mark that is already set.
        if (input.getBooleanOr("BrinoDex", false)) {
            this.brinodex$marked = true;
        }
    }

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void brinodex$preventDamage(ServerLevel level, DamageSource damageSource, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (this.brinodex$marked) {
            // Setting a value at HEAD cancels the vanilla method body, so the hit reports false
            // and the crystal is left unchanged.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void brinodex$isPickable(CallbackInfoReturnable<Boolean> cir) {
        if (this.brinodex$marked) {
            // Returning false makes ray-cast targeting skip the marked crystal.
            cir.setReturnValue(false);
        }
    }
}
