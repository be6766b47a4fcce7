// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// which camera the engine runs with.
package com.modiface.mfemakeupkit.camera;

public class MFEAndroidCameraParameters {
    public boolean isFrontCamera = true;
}
