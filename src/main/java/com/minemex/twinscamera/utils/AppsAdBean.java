/*
 * Serializable holder for one app listing: name, package, URL and serial-number strings plus an
 * image kept either as a Bitmap or as raw bytes, depending on the constructor used.
 */
package com.minemex.twinscamera.utils;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AppsAdBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Package-private fields, so classes in this package can reach them without the getters.
     */
    String appname,apppackage,appurl,slno;
    Bitmap appicon;
    byte[] appimage;

    public AppsAdBean() {
    }

    /**
     * Keeps the image as a Bitmap and leaves appimage null.
     */
    public AppsAdBean(String appname, String apppackage, String appurl, String slno, Bitmap appicon) {
        this.appname = appname;
        this.apppackage = apppackage;
        this.appurl = appurl;
        this.slno = slno;
        this.appicon = appicon;
    }

    /**
     * Keeps the image as raw bytes and leaves appicon null.
     */
    public AppsAdBean(String appname, String apppackage, String appurl, String slno, byte[] appimage) {
        this.appname = appname;
        this.apppackage = apppackage;
        this.appurl = appurl;
        this.slno = slno;
        this.appimage = appimage;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getApppackage() {
        return apppackage;
    }

    public void setApppackage(String apppackage) {
        this.apppackage = apppackage;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getSlno() {
        return slno;
    }

    public void setSlno(String slno) {
        this.slno = slno;
    }

    public Bitmap getAppicon() {
        return appicon;
    }

    public void setAppicon(Bitmap appicon) {
        this.appicon = appicon;
    }

    /**
     * Returns the stored array itself, so a caller's changes alter this bean's image.
     */
    public byte[] getAppimage() {
        return appimage;
    }

    public void setAppimage(byte[] appimage) {
        this.appimage = appimage;
    }
}
