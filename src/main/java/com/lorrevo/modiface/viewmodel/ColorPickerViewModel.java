package com.lorrevo.modiface.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of ColorPickerActivity. uiState: 0 intro, 1 ready to capture, 2 loading, 3 result.
 * sourceState: 0 live camera, 1 a captured or picked image. Both start at 0.
 */
public class ColorPickerViewModel extends ViewModel {
    public final MutableLiveData<Integer> uiState = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> sourceState = new MutableLiveData<>(0);
}
