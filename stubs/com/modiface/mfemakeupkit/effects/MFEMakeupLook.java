// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the whole look the engine renders, one field or list per face area.
package com.modiface.mfemakeupkit.effects;

import java.util.ArrayList;

public class MFEMakeupLook {
    public float skinClearingAmount;
    public float skinGlowAmount;
    public MFEMakeupLayer foundationLayer;
    public MFEMakeupLayer lipLinerLayer;
    public BrowLayer browLayer;
    public final ArrayList<MFEMakeupLayer> lipLayers = new ArrayList<>();
    public final ArrayList<MFEMakeupBlushLayer> blushLayers = new ArrayList<>();
    public final ArrayList<MFEMakeupEyeshadowLayer> eyeShadowLayers = new ArrayList<>();
    public final ArrayList<MFEMakeupEyeLinerLayer> eyeLinerLayers = new ArrayList<>();
    public final ArrayList<MFEMakeupMascaraLayer> mascaraLayers = new ArrayList<>();
}
