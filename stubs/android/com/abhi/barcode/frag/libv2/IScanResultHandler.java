/*
 * Stand-in for the barcode-scanner fragment library, which no registry serves here. The real one
 * drives the camera (a device); this one decodes the frames handed to it with zxing core and
 * passes the result on, like the real one. Only the members that the app calls, and the frame
 * entry the camera uses.
 */
package com.abhi.barcode.frag.libv2;

public interface IScanResultHandler {
    void scanResult(ScanResult result);
}
