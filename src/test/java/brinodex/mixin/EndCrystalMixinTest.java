/*
 * Tests the end crystal mixin's handlers without Mixin by finding each one through reflection and
 * calling it with a CallbackInfoReturnable as the last argument, the way the woven crystal would.
 * A handler counts as blocking a call only if it cancels and sets the return value to false.
 */
package brinodex.mixin;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Plays Mixin's part: calls each handler as the woven end crystal would. */
public class EndCrystalMixinTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so the mark never carries over
     * between tests.
     */
    private final EndCrystalMixin crystal = new EndCrystalMixin() {};
    private final Map<String, Boolean> saved = new HashMap<>();

    private boolean cancels(String name, Object... args) throws Exception {
        // Picks a handler by name alone; get() throws if no method has that name.
        var handler = Arrays.stream(EndCrystalMixin.class.getDeclaredMethods())
                .filter(m -> m.getName().equals(name)).findAny().get();
        handler.setAccessible(true);
        var cir = new CallbackInfoReturnable<Boolean>(name, true);
        // Mixin handlers take the target's arguments followed by the callback, so the callback
        // goes last.
        var all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = cir;
        handler.invoke(crystal, all);
        return cir.isCancelled() && !cir.getReturnValue();
    }

    private boolean hurts() throws Exception {
        return !cancels("brinodex$preventDamage", new ServerLevel(), new DamageSource(), 1f);
    }

    @Test
    public void dataWithoutTagLeavesCrystalUnmarked() throws Exception {
        // Every key reads back as its fallback, as if the saved data had no tag.
        cancels("brinodex$load", (ValueInput) (key, fallback) -> fallback);
        assertTrue(hurts());
        assertFalse(cancels("brinodex$isPickable"));
        cancels("brinodex$save", (ValueOutput) saved::put);
        assertTrue(saved.isEmpty());
    }

    @Test
    public void markedCrystalIsSparedHiddenAndSaved() throws Exception {
        cancels("brinodex$load", (ValueInput) (key, fallback) -> key.equals("BrinoDex"));
        // Loading data where the tag reads false must not clear a mark set by an earlier load.
        cancels("brinodex$load", (ValueInput) (key, fallback) -> false);
        assertTrue(crystal.brinodex$isMarked());
        assertFalse(hurts());
        assertTrue(cancels("brinodex$isPickable"));
        cancels("brinodex$save", (ValueOutput) saved::put);
        assertEquals(Map.of("BrinoDex", true), saved);
        // Unmarking makes the crystal pickable again.
        crystal.brinodex$setMarked(false);
        assertFalse(cancels("brinodex$isPickable"));
        crystal.brinodex$setMarked(true);
        assertFalse(hurts());
    }
}
