package com.zaldavel.react.modiface.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands shared watermarked media to other apps as content URIs. Declared in the manifest under
 * the authority below, with the paths of xml/modiface_file_paths.
 */
public class ModifaceFileProvider extends FileProvider {

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".modiface.fileprovider", file);
    }
}
