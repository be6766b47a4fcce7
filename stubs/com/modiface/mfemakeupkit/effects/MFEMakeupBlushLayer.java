// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// a layer drawn in one of the SDK's preset shapes.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupBlushLayer extends MFEMakeupLayer {
    public enum Presets { Blush, Contour, Highlight }

    public final Presets preset;

    public MFEMakeupBlushLayer(Presets preset, MFEMakeupProduct product) {
        super(product);
        this.preset = preset;
    }
}
