/*
 * A stepping, range-clamped controller that adds nothing to its base class.
 */
package src.com.blerunning.ble.controler;

public class SpeedControler extends BaseControler {
    public SpeedControler(int iValue, int iMaxValue, int iMinValue, int iUnit) {
        super(iValue, iMaxValue, iMinValue, iUnit);
    }
}
