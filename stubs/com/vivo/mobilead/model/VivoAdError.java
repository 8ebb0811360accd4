/*
 * Plain stand-in for the vivo ad SDK's error (com.vivo.mobilead.model.VivoAdError): carries the
 * reason an ad failed.
 */
package com.vivo.mobilead.model;

public class VivoAdError {

    private final String msg;

    public VivoAdError(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
