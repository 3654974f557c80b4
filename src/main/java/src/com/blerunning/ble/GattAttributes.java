/*
 * Holds the two characteristic UUID strings that BleRunningService matches during discovery, plus
 * a name table that lookup reads.
 */
package src.com.blerunning.ble;

import java.util.HashMap;

/**
 * Gatt Attribute: UUID, name
 */
public class GattAttributes {
	private static HashMap<String, String> attributes = new HashMap<String, String>();

	public static String UUID_COMMAND = "0000ffe1-0000-1000-8000-00805f9b34fb";
	public static String UUID_RECEIVE = "0000ffe4-0000-1000-8000-00805f9b34fb";

	static {
		attributes.put(UUID_COMMAND, "Command characteristic");
	}

	public static String lookup(String uuid, String defaultName) {
		// Only UUID_COMMAND has a name; any other key returns defaultName.
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
