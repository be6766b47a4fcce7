package zenleto;

import com.modiface.hairtracker.MFEHairTrackerNCNN;
import com.modiface.hairtracker.api.MFEHairColorHistogram;
import com.modiface.hairtracker.api.MFEHairView;
import com.modiface.hairtracker.ml.MFERenderer;
import com.modiface.mfemakeupkit.data.MFEFacePoints;
import com.modiface.mfemakeupkit.mfea.a;
import com.modiface.mfemakeupkit.mfea.c;
import com.modiface.mfemakeupkit.mfea.d_2;
import com.modiface.mfemakeupkit.mfea.e_2;
import com.modiface.mfemakeupkit.utils.MFEGLFramebuffer;
import com.modiface.mfemakeupkit.utils.MFENativeError;
import com.modiface.mfemakeupkit.utils.MFESharedGLTexture;
import com.modiface.mfemakeupkit.utils.MFESharedGLTextureThread;
import com.modiface.mfemakeupkit.utils.k_2;
import com.modiface.mfemakeupkit.widgets.MFEMakeupView;

import java.io.File;

/**
 * Loads the native library used by the hair kit SDK and tells the classes that use it
 * that it has been loaded.
 */
public class ZenleToLoader {

    private static boolean loaded = false;

    /**
     * Loads the libraries from the default location, see {@link #loadLibrariesFrom(String)}.
     */
    public static synchronized void loadLibraries() {
        loadLibrariesFrom(null);
    }

    /**
     * Loads the libraries once, from the given directory or from the default location when the path is null.
     * @param path directory holding the native libraries, or null to use the default location
     * @throws IllegalStateException if the path is not an existing directory or the directory is empty
     */
    public static synchronized void loadLibrariesFrom(String path) {

        // Repeat calls return at once. The flag is set only after every notification has run, so a
        // call that throws partway leaves it false and the next call starts over.
        if (loaded) return;

        File libDir = null;
        // With a null path no checks are made and libDir stays null for the load call.
        if (path != null) {
            libDir = new File(path);
            if (!libDir.exists() || !libDir.isDirectory())
                throw new IllegalStateException("path to native libraries folder for MFEMakeupZenleTo does not exist or is not a directory");
            else {
                String[] files = libDir.list();
                // list() returns null when the directory cannot be read; that case and an empty
                // directory are both rejected before any load is tried.
                if (files == null || files.length <= 0)
                    throw new IllegalStateException("native libraries folder for MFEMakeupZenleTo must not be empty");
            }
        }

        // The load comes before every onLibraryLoaded call below; each of those notifications
        // follows it.
        k_2.a(libDir, "MFEMakeupZenleTo");

        MFEGLFramebuffer.onLibraryLoaded();
        MFENativeError.onLibraryLoaded();
        MFESharedGLTexture.onLibraryLoaded();
        MFESharedGLTextureThread.onLibraryLoaded();

        // libs from MFEMakeupKit:
        a.onLibraryLoaded();
        com.modiface.mfemakeupkit.mfea.b.onLibraryLoaded();
        c.onLibraryLoaded();
        d_2.onLibraryLoaded();
        e_2.onLibraryLoaded();
        MFEFacePoints.onLibraryLoaded();
        MFEMakeupView.onLibraryLoaded();

        // libs from MFECommon and the hair tracker
        com.modiface.mfecommon.mfea.d_2.onLibraryLoaded();
        com.modiface.hairtracker.a.a.onLibraryLoaded();
        MFEHairTrackerNCNN.onLibraryLoaded();
        MFEHairColorHistogram.onLibraryLoaded();
        MFEHairView.onLibraryLoaded();
        MFERenderer.onLibraryLoaded();

        // all libraries loaded
        loaded = true;
    }//loadLibrariesFrom()
}
