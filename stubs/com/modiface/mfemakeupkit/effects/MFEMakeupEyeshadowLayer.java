// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// a layer drawn in one of the SDK's preset shapes.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupEyeshadowLayer extends MFEMakeupLayer {
    public enum Presets { FullLid, Lid, Outer, Crease, BrowHighlight, Inner }

    public final Presets preset;

    public MFEMakeupEyeshadowLayer(Presets preset, MFEMakeupProduct product) {
        super(product);
        this.preset = preset;
    }
}
