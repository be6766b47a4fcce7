// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the rendering option the engine is given; kept, not acted on.
package com.modiface.mfemakeupkit.data;

public class MFEMakeupRenderingParameters {
    public final boolean option;

    public MFEMakeupRenderingParameters(boolean option) {
        this.option = option;
    }
}
