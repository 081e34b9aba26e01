package com.garvovex.tcmlive.net.api;

import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;

/**
 * A service class with its base URL and interceptors. Entries are equal when their service class
 * is the same, so a probe built from the class alone finds the registered entry.
 */
public class Service {

    private final Class<?> serviceClass;
    private String baseUrl;
    private List<Interceptor> interceptors;

    public Service(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public Service(Class<?> serviceClass, String baseUrl, Interceptor... interceptors) {
        this.serviceClass = serviceClass;
        this.baseUrl = baseUrl;
        this.interceptors = Arrays.asList(interceptors);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Service && serviceClass.equals(((Service) o).serviceClass);
    }

    @Override
    public int hashCode() {
        return serviceClass.hashCode();
    }
}
