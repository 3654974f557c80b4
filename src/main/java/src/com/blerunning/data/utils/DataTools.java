/*
 * Converts between integers and unsigned bytes: the split methods emit little-endian arrays, while
 * the combine methods take the most significant byte first.
 */
package src.com.blerunning.data.utils;

public class DataTools {

	public static int byteToUnsignedByte(byte value) {
		// Masking drops sign extension, so byte -1 becomes 255.
		return (value & 0x000000FF);
	}

	// Little-endian: lowest byte first
	public static byte[] FourByteValueToByteArray(long value) {

		byte[] byteArray = { (byte) (value & 0x000000FF),
				(byte) ((value >> 8) & 0x000000FF),
				(byte) ((value >> 16) & 0x000000FF),
				(byte) ((value >> 24) & 0x000000FF) };

		return byteArray;
	}

	// Little-endian: lowest byte first
	public static byte[] TwoByteValueToByteArray(int value) {
		byte[] byteArray = { (byte) (value & 0x000000FF),
				(byte) ((value >> 8) & 0x000000FF) };

		return byteArray;
	}
	public static int combineTwoByteToInt(byte higherByte, byte lowerByte)
	{
		// Example: higher 0x01, lower 0xFF gives 256 + 255 = 511.
		return (byteToUnsignedByte(higherByte) << 8) + byteToUnsignedByte(lowerByte);
	}
	// value1 is the most significant byte
	public static long combineFourBytesToLong(byte value1,byte value2,byte value3,byte value4)
	{
		// The long casts keep value1 of 128 or more from turning negative when shifted left by 24.
		long value = ((long) byteToUnsignedByte(value1) << 24)+((long) byteToUnsignedByte(value2) << 16)+((long) byteToUnsignedByte(value3) << 8)+byteToUnsignedByte(value4);
		return value;
	}
}
