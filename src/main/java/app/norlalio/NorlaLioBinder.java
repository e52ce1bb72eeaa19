/*
 * Binder whose service is static, so every instance returns the same NorlaLioService.
 */
package app.norlalio;

import android.os.Binder;

import com.search.music.services.float_player.NorlaLioService;

public class NorlaLioBinder extends Binder {
    public static NorlaLioService service;

    public NorlaLioService getService() {
        return service;
    }
    
}
