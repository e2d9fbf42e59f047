/*
 * The screen ActivationPresenter drives: success, a message, and its Context.
 */
package com.dalvevo.common.login.contract;

import android.content.Context;

public interface ActivationContract {

    interface View {
        void activationSucceed();

        void toast(CharSequence message);

        Context context();
    }
}
