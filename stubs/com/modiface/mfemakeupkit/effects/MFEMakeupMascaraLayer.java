// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// a layer drawn in one of the SDK's preset shapes.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupMascaraLayer extends MFEMakeupLayer {
    public enum Presets { Natural, Doll, Length, Volume, Lower }

    public final Presets preset;

    public MFEMakeupMascaraLayer(Presets preset, MFEMakeupProduct product) {
        super(product);
        this.preset = preset;
    }
}
