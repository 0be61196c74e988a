package com.dalraro.a21du.dialog;

import android.content.Context;

/**
 * Title-and-one-button dialog; the same dialog as {@link SingleConfirmDialog}.
 */
public class SingleTitleConfirmDialog extends SingleConfirmDialog {

    public SingleTitleConfirmDialog(Context context) {
        super(context);
    }
}
