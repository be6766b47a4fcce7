package com.zaldavel.react.modiface.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorrevo.modiface.viewmodel.ColorPickerViewModel;

/**
 * Creates the modiface screens' view models.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ColorPickerViewModel.class)) {
            return (T) new ColorPickerViewModel();
        }
        throw new IllegalArgumentException("Unknown view model " + modelClass.getName());
    }
}
