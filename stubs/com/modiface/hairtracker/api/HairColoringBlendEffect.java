// Stand-in for the ModiFace hair SDK (camera, GL rendering and hair tracking run only on a device):
// the four ways a hair colour is blended, one instance each.
package com.modiface.hairtracker.api;

public class HairColoringBlendEffect {
    private static final HairColoringBlendEffect[] EFFECTS = {
            new HairColoringBlendEffect(), new HairColoringBlendEffect(),
            new HairColoringBlendEffect(), new HairColoringBlendEffect()};

    public static HairColoringBlendEffect getEffect(int index) {
        return EFFECTS[index];
    }
}
