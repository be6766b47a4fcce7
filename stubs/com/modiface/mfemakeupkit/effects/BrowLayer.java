// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the brow effect: a tint and a fill shape.
package com.modiface.mfemakeupkit.effects;

public class BrowLayer {
    public enum FillOverlayStyle { XXXtrabrowNewmask1 }

    public BrowColoringParams coloringParams;
    public BrowOverlayParams fillOverlayParams;
    public FillOverlayStyle fillOverlayStyle;
}
