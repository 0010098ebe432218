package de.sellatro.cry;

/**
 * The code is the slider position in ClearHashOptionsPanel and must stay contiguous from 0 to 3.
 * Hours are 0, 3*24 = 72, 7*24 = 168 and 14*24 = 336.
 */
public enum ClearHashTime
{
	// Einheit an einzelnem Slider
    CLOSE(0, 0, "Property_Option_ClearHashs_Close"), THREE_DAYS(1, 72, "Property_Option_ClearHashs_3Days"), WEEKLY(2, 168, "Property_Option_ClearHashs_Weekly"), BIWEEKLY(3, 336, "Property_Option_ClearHashs_Biweekly");
    private final int code; 
    private final int hours;
    private final String labelKey; 
    
    // Konstruktor werden übergeben
    private ClearHashTime(int code, int hours, String labelKey) {
        this.code = code;
        this.hours = hours;
        this.labelKey = labelKey;
    }

    public int getHours() {
        return hours;
    }

    public int getCode() {
        return code;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public static ClearHashTime fromCode(int code) {
        // Gehe durch alle ClearHashTime-Werte (0-3)
    	for (ClearHashTime clearHashTime : ClearHashTime.values()) {
            if (clearHashTime.getCode() == code) {
                // Wenn der Code vom Element mit der Nummer gleich ist, dann übertrage das Element
            	return clearHashTime;
            }
        }
    	// Kein Element passt zum Code.
        throw new RuntimeException("Ungültige Einstellung: " + code);
    }

    /**
     * An unknown hour count, e.g. 48, falls back to CLOSE, whereas fromCode throws for an unknown
     * code.
     */
    public static ClearHashTime fromHours(int hours) {
    	// Ohne passenden Wert wird CLOSE geliefert
        for (ClearHashTime clearHashTime : ClearHashTime.values()) {
            if (clearHashTime.getHours() == hours) {
                return clearHashTime;
            }
        }

        return CLOSE;
    }
}
