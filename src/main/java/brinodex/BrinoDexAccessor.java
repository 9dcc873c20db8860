package brinodex;

/**
 * EndCrystalMixin adds this to every end crystal so that code can mark one or ask if it is marked.
 */
public interface BrinoDexAccessor {

    /**
     * A marked crystal takes no damage and cannot be picked, per the test.
     */
    void brinodex$setMarked(boolean marked);

    /**
     * Reports the mark set by brinodex$setMarked or by loading saved data.
     */
    boolean brinodex$isMarked();
}
