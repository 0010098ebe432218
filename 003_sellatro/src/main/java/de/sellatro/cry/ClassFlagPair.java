package de.sellatro.cry;

/**
 * Stores a class together with a boolean flag.
 */
public class ClassFlagPair {

    /**
     * The stored class
     */
    private final Class type;
    /**
     * The stored flag
     */
    private final boolean flag;

    /**
     * Constructs a new class flag pair with the specified type and flag
     *
     * @param type The class to store
     * @param flag The flag to store
     */
    public ClassFlagPair(Class type, boolean flag) {
        // Neither value is checked, and a null type is stored as given. Both fields are final, so
        // the pair is immutable.
        this.type = type;
        this.flag = flag;
    }

    /**
     * Returns the type
     *
     * @return the type
     */
    public Class getType() {
        return type;
    }

    /**
     * Returns the flag
     *
     * @return the stored flag
     */
    public boolean isFlag() {
        return flag;
    }
}
