// Stand-in for AndroidX's ServiceCompat.startForeground.
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundHelper {

    public static void startForegroundCompat(Service service, Notification notification) {
        // Unlike ServiceCompat, id and type are fixed.
        service.startForeground(555, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }
}
