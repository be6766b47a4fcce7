// Stand-in for the ModiFace SDKs' common camera settings (the camera runs only on a device):
// which camera the hair view and the makeup engine run with.
package com.modiface.mfecommon.camera;

public class MFEAndroidCameraParameters {
    public boolean isFrontCamera = true;
}
