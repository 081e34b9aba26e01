/*
 * Holds a lazily created, process-wide list of Service registrations and finds one by interface
 * class.
 */
package com.garvovex.tcmlive.net.api;

import java.util.ArrayList;
import java.util.List;

public class ServiceManage {

    private static ServiceManage mInstance;

    public static ServiceManage getInstance() {
        if (mInstance == null) {
            synchronized (ServiceManage.class) {
                if (mInstance == null) {
                    mInstance = new ServiceManage();
                }
            }
        }
        return mInstance;
    }

    private ServiceManage() {

    }

    private List<com.garvovex.tcmlive.net.api.Service> services = new ArrayList<>();

    public void register(com.garvovex.tcmlive.net.api.Service service) {
        services.add(service);
    }

    public com.garvovex.tcmlive.net.api.Service getService(Class<?> clazz) {
        // The lookup builds a probe holding only the class and relies on Service equality to match
        // it; if a class is registered twice, indexOf returns the earliest registration.
        com.garvovex.tcmlive.net.api.Service service = new com.garvovex.tcmlive.net.api.Service(clazz);
        int index = services.indexOf(service);
        if (index == -1) {
            // An unregistered class fails here instead of returning null.
            throw new IllegalArgumentException("service not register");
        }
        return services.get(index);
    }

}
