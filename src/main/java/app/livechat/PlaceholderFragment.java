/*
 * An empty Android fragment whose create and resume callbacks only call the superclass; it keeps
 * no state beyond a log tag.
 */
package app.livechat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {

    private String logTag = getClass().getSimpleName();

    public PlaceholderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
