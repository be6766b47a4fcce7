// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// one product's colour and finish.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupProduct {
    public int color;
    public int sparkleColor;
    public float sparkleIntensity;
    public float gloss;
    public float amount = 1f;
    public float skinClearing;
    public float skinGlow;
    public float contrastBoost;
}
