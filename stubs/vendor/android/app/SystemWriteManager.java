/*
 * Stand-in for the vendor platform's system-write service, which getSystemService("system_write")
 * returns on the set-top box. It sets a system property, as the platform service does.
 */
package android.app;

import android.os.SystemProperties;

public class SystemWriteManager {
	public void setProperty(String key, String value) {
		SystemProperties.set(key, value);
	}
}
