// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// a layer drawn in one of the SDK's preset shapes.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupEyeLinerLayer extends MFEMakeupLayer {
    public enum Presets { CatEye, CatEyeFull, Natural, NaturalFull, Puppy, PuppyFull, Smoky, SmokyFull, Winged, WingedFull }

    public final Presets preset;

    public MFEMakeupEyeLinerLayer(Presets preset, MFEMakeupProduct product) {
        super(product);
        this.preset = preset;
    }
}
