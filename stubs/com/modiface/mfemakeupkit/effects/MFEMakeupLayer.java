// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// one product laid on one face area.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupLayer {
    public final MFEMakeupProduct product;

    public MFEMakeupLayer(MFEMakeupProduct product) {
        this.product = product;
    }
}
