// Stand-in for the ModiFace hair SDK (camera, GL rendering and hair tracking run only on a device):
// a hair colour look: swatch, blend effect, colour intensity (0 to 1) and shine.
package com.modiface.hairtracker.api;

public class HairColoringLook {
    public MFEHairColorHistogram swatch = new MFEHairColorHistogram();
    public HairColoringBlendEffect blendEffect = HairColoringBlendEffect.getEffect(0);
    public float hairColorIntensity = 1f;
    public float shineIntensity;

    HairColoringLook copy() {
        HairColoringLook copy = new HairColoringLook();
        copy.swatch = swatch;
        copy.blendEffect = blendEffect;
        copy.hairColorIntensity = hairColorIntensity;
        copy.shineIntensity = shineIntensity;
        return copy;
    }
}
