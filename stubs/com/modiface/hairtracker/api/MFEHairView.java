// Stand-in for the ModiFace hair SDK (camera, GL rendering and hair tracking run only on a device):
// the view hair colour is rendered into.
package com.modiface.hairtracker.api;

import android.content.Context;
import android.view.View;

public class MFEHairView extends View {
    public MFEHairView(Context context) {
        super(context);
    }
}
