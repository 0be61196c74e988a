package com.dalraro.a21du.shopping_cart.view.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ShareDialog;

/**
 * Bottom sheet to pick the picture source: position 0 is the camera, 1 is the album. The choice
 * goes to the listener, which opens the picker, and the sheet closes (the share sheet's code with
 * its own layout).
 */
public class ChoosePictureDialog extends ShareDialog {

    public ChoosePictureDialog(@NonNull Context context) {
        super(context, R.layout.dialog_choose_picture, R.id.tv_dialog_choose_picture_camera,
                R.id.tv_dialog_choose_picture_album, R.id.tv_dialog_choose_picture_cancel);
    }
}
