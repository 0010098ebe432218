/*
 * Integer spinner model kept between minimum and maximum, with an optional unit suffix on the
 * shown value. getValue returns the number and suffix joined as one String, and setValue accepts
 * an Integer or such a String. getNextValue and getPreviousValue step by one without bounds and
 * leave clamping to setValue. Only one ChangeListener is kept, and setValue notifies it.
 */
package de.sellatro.pwm.form.helper;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoundedSpinnerModel implements SpinnerModel {
    private int value = 1;

    private ChangeListener listener;
    private int maximum = Integer.MAX_VALUE;
    private int minimum = 1;
    private String suffix = "";

    /**
     *
     * @param maximum
     * @param upper constrain spinner from top?
     */
    public BoundedSpinnerModel(int maximum, boolean upper) {
        // With upper false the argument becomes the lower bound and the start value, and the
        // maximum stays Integer.MAX_VALUE; with true the minimum stays 1.
        if (upper) {
            this.maximum = maximum;
        } else {
            minimum = maximum;
            value = minimum;
        }
    }

    public BoundedSpinnerModel(int minimum, int maximum) {
        this.maximum = maximum;
        this.minimum = minimum;
        this.value = minimum;
    }

    public BoundedSpinnerModel(int minimum, int maximum, String suffix) {
        this.maximum = maximum;
        this.minimum = minimum;
        this.value = minimum;
        // The leading space is what lets setValue's split(" ") strip the suffix again, so "5 px"
        // parses back to 5.
        this.suffix = " " + suffix;
    }

    public BoundedSpinnerModel() {
    }

    @Override
    public Object getValue() {
        return value + suffix;
    }

    public int getIntValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        // Input that is neither Integer nor String, including null, counts as 1; a String not
        // starting with a number makes Integer.valueOf throw NumberFormatException.
        int newValue = 1;
        if (value instanceof Integer) {
            newValue = (Integer) value;
        } else if (value instanceof String) {
            newValue = Integer.valueOf(((String) value).split(" ")[0]);
        }
        // With min 1, max 10 and value 5: 7 is taken as is, 12 clamps to 10, 0 clamps to 1, and 5
        // matches no branch, so nothing changes and no event fires.
        if ((newValue > this.value && newValue <= maximum) || (newValue < this.value && newValue >= minimum)) {
            this.value = newValue;
            if (listener != null) {
                listener.stateChanged(new ChangeEvent(this));
            }
        } else if (newValue <= minimum) {
            this.value = minimum;
            if (listener != null) {
                listener.stateChanged(new ChangeEvent(this));
            }
        } else if (newValue >= maximum) {
            this.value = maximum;
            if (listener != null) {
                listener.stateChanged(new ChangeEvent(this));
            }
        }
    }

    @Override
    public Object getNextValue() {
        return value + 1;
    }

    @Override
    public Object getPreviousValue() {
        return value - 1;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        // Replaces any earlier listener.
        this.listener = l;
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        // Clears the one listener whatever l is.
        this.listener = null;
    }
}
