/*
 * Single-element list holding the module's mLook as it is at construction, which clearEffect
 * passes to setLooks.
 */
package com.zaldavel.react.modiface;

import com.modiface.hairtracker.api.HairColoringLook;

import java.util.ArrayList;

class LookListClear extends ArrayList<HairColoringLook>
{
    final ModifaceHairModule hairModule;


    LookListClear(ModifaceHairModule ref) {
        super();
        hairModule = ref;
        add(hairModule.mLook);
    }
}
