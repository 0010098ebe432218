/*
 * Shared static constants: a length limit of 25, the application name, and two fixed string
 * values.
 */
package de.sellatro.cry;

public class AppConstants{
    public static final int LENGTH_LIMIT = 25;
    public static final String APP_NAME = "Cryptonify";
    public static final String ENCODED_VALUE = "q049E/31V7bUOukWnIV/Cb+NeSW96ujOxGwLDm6fT2A=";
    public static final String HEX_VALUE = "ef5a91b93772479a815d2d377ea9d379";
}
