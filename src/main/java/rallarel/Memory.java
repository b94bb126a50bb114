/*
 * Logs the current heap use, the Java runtime's total memory minus its free memory, at error
 * level; -1 is logged if reading it throws.
 */
package rallarel;

import android.util.Log;

public class Memory {

	public static void getUsedMemorySize() {
		long usedSize = -1L;
		try {
			Runtime info = Runtime.getRuntime();
			long freeSize = info.freeMemory();
			long totalSize = info.totalMemory();
			usedSize = totalSize - freeSize;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.e("MEMORIA: ", usedSize+"");
	}
}
