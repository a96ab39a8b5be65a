/*
 * Reports whether the current process is traced by reading /proc/self/status line by line and
 * parsing its TracerPid field.
 */
package app.security;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebuggerDetector {

    // A non-zero TracerPid in /proc/self/status means a tracer is attached
    public static boolean isBeingTraced() throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/self/status")), 1000);

            String line;
            // Stops at the first TracerPid line. If there is none, or reading fails, it returns
            // false; only an error while closing the reader is thrown.
            while ((line = reader.readLine()) != null) {
                if (line.length() > 9) {
                    if (line.substring(0, 9).equalsIgnoreCase("TracerPid")) {
                        // substring(10) skips the field name and colon. For "TracerPid:\t1234",
                        // trim leaves "1234", giving true; "TracerPid:\t0" gives false.
                        int result = Integer.decode(line.substring(10).trim());
                        return result > 0;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return false;
    }
}
