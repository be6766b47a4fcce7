/*
 * Adapts the makeup engine's capture-completion callback to two React callbacks: when the engine
 * delivers a face image, that bitmap is saved through MakeupUtils and its file path goes to
 * outputCallback; when the face image is null, noOutputCallback fires with no arguments.
 */
package com.zaldavel.react.modiface;

import android.graphics.Bitmap;

import com.facebook.react.bridge.Callback;
import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.zaldavel.react.modiface.makeup.MakeupUtils;

class CaptureOutputHandler implements MFEMakeupEngine.CaptureOutputCompletionHandler
{
    final ModifaceModule module;
    final Callback noOutputCallback;
    final Callback outputCallback;


    CaptureOutputHandler(ModifaceModule ownerModule, Callback emptyCallback, Callback pathCallback) {
        module = ownerModule;
        noOutputCallback = emptyCallback;
        outputCallback = pathCallback;
    }


    @Override
    public void onCapturedOutput(Bitmap faceImage, Bitmap feature) {
        if (faceImage == null) {
            noOutputCallback.invoke();
        }
        else {
            outputCallback.invoke(MakeupUtils.saveBitmapAndGetPath(module.context, faceImage));
        }
    }
}
