// Stand-in for CameraX's CameraXConfig (camera-core not served; a device API): an empty configuration and its Provider.
package androidx.camera.core;

public final class CameraXConfig {
    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
