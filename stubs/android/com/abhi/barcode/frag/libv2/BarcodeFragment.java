/*
 * Stand-in for the barcode-scanner fragment library, which no registry serves here. The real one
 * drives the camera (a device); this one decodes the frames handed to it with zxing core and
 * passes the result on, like the real one. Only the members that the app calls, and the frame
 * entry the camera uses.
 */
package com.abhi.barcode.frag.libv2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * After a code is found, scanning pauses until restart(), as with the real scanner.
 */
public class BarcodeFragment extends Fragment {

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private IScanResultHandler handler;
    private boolean scanning = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText("Camera");
        return view;
    }

    public void setScanResultHandler(IScanResultHandler handler) {
        this.handler = handler;
    }

    public void setDecodeFor(EnumSet<BarcodeFormat> formats) {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    }

    public void restart() {
        scanning = true;
    }

    /**
     * A camera preview frame: its first width * height bytes are the luminance plane (NV21).
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!scanning || handler == null) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return;
        } finally {
            reader.reset();
        }
        scanning = false;
        handler.scanResult(new ScanResult(result));
    }
}
