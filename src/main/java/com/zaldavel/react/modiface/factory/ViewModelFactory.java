/*
 * Supplies ViewModelProvider with view models; whatever class is requested, it builds a
 * ColorPickerViewModel.
 */
package com.zaldavel.react.modiface.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorrevo.modiface.viewmodel.ColorPickerViewModel;

/**
 * Creates the modiface screens' view models.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Class.cast throws ClassCastException when modelClass is not ColorPickerViewModel or one
        // of its supertypes.
        return modelClass.cast(new ColorPickerViewModel());
    }
}
