package app.livechat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {

    private String logTag = getClass().getSimpleName();

    public PlaceholderFragment() {
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

    }

    @Override
    public void s0() {
        super.s0();

    }
}
