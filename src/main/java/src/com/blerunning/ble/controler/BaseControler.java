/*
 * Holds an integer that moves up or down in fixed steps and stays within a minimum and maximum.
 * Subclasses only supply the constructor, and both increase and decrease go through setValue,
 * which does the clamping.
 */
package src.com.blerunning.ble.controler;

public abstract class BaseControler {
    protected int value;
    protected int mavValue;
    protected int minValue;
    protected int unit;

    /**
     * The starting value is stored as given; clamping applies only from the first increase or
     * decrease.
     */
    BaseControler(int iValue, int iMaxValue, int iMinValue, int iUnit) {
        init(iValue, iMaxValue, iMinValue, iUnit);
    }

    private void init(int iValue, int iMaxValue, int iMinValue, int iUnit) {
        value = iValue;
        mavValue = iMaxValue;
        minValue = iMinValue;
        unit = iUnit;
    }

    public void increase() {
        setValue(value + unit);
    }

    public void decrease() {
        setValue(value - unit);
    }

    /**
     * With max 200, min 10 and unit 5, increasing 198 gives 200, not 203.
     */
    private void setValue(int iValue) {
        if (iValue > mavValue) iValue = mavValue;
        else if (iValue < minValue) iValue = minValue;

        value = iValue;
    }

    public int getValue() {
        return value;
    }
}
