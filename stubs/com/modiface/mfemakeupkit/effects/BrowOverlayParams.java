// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// how strongly a brow fill is overlaid.
package com.modiface.mfemakeupkit.effects;

public class BrowOverlayParams {
    public float overlayAmount;
}
