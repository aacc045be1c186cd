// Stand-in for CameraX's Camera2Config (camera-camera2 not served; a device API).
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {
    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}
