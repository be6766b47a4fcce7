// Stand-in for the ModiFace hair SDK (camera, GL rendering and hair tracking run only on a device):
// a hair colour swatch, kept as its colour; the empty one has none.
package com.modiface.hairtracker.api;

import android.content.Context;
import android.graphics.Color;

import java.io.IOException;

public class MFEHairColorHistogram {
    final Integer color;

    public MFEHairColorHistogram() {
        color = null;
    }

    public MFEHairColorHistogram(Context context, int r, int g, int b) throws IOException {
        color = Color.rgb(r, g, b);
    }
}
