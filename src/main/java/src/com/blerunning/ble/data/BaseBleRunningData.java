/*
 * Common base for parsed packets, holding the raw bytes that subclasses parse.
 */
package src.com.blerunning.ble.data;

public class BaseBleRunningData {
    public byte[] sourceData;
}
