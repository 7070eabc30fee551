package unnamed;

import android.app.Service;
import android.os.Binder;

/**
 * The binder the call-handling foreground services return from onBind; it hands a bound client
 * the running service.
 */
public class ServiceBinder extends Binder {
    private Service service;

    public void setService(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
