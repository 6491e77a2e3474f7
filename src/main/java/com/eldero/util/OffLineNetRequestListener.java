/*
 * Callback contract for a request outcome, each method receiving a Bundle and an int code.
 */
package com.eldero.util;

import android.os.Bundle;

public interface OffLineNetRequestListener {
    void onSuccess(Bundle bundle,int ret);

    void onFail(Bundle bundle,int reCode);
}
