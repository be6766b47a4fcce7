// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// which camera the engine runs with (the common camera settings).
package com.modiface.mfemakeupkit.camera;

public class MFEAndroidCameraParameters extends com.modiface.mfecommon.camera.MFEAndroidCameraParameters {
}
