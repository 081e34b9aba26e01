/*
 * Pairs a sent PropBean with a balance flag; the flag has no setter and defaults to false.
 */
package com.garvovex.tcmlive.net.model;

public class SendPropBean {

    private PropBean propBean;

    private boolean balance_enough;

    public PropBean getPropBean() {
        return propBean;
    }

    public void setPropBean(PropBean propBean) {
        this.propBean = propBean;
    }

    public boolean isBalance_enough() {
        return balance_enough;
    }
}
