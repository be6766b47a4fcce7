// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the colour a brow is tinted with.
package com.modiface.mfemakeupkit.effects;

public class BrowColoringParams {
    public int colorR;
    public int colorG;
    public int colorB;
    public float colorAmount;
}
