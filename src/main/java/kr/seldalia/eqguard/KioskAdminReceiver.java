/*
 * Declares a device-admin receiver with no overrides, so every callback keeps
 * DeviceAdminReceiver's default behavior.
 */
package kr.seldalia.eqguard;

import android.app.admin.DeviceAdminReceiver;

public final class KioskAdminReceiver extends DeviceAdminReceiver
{

}
