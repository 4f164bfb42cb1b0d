package com.pelvino.www.jiankangtuishou.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Push service placeholder: a plain started service that does no work and allows no binding.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
