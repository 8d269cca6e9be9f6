/*
 * Tests ScanActivity by feeding its barcode fragment synthetic camera frames that contain a QR
 * code. It then checks the status text, the button label and the qrCode the stub server recorded.
 * After one code, scanning pauses until "Scan Again" is pressed, and a second press while scanning
 * finishes the activity. An empty code, no latitude, an unreachable server and patrol id 0 each
 * lead to a different outcome.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.abhi.barcode.frag.libv2.ScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylevio.Config;

import org.junit.Test;

public class ScanActivityTest extends AppTest {

    private ScanActivity open(int patrolId, String latitude) {
        return openForPatrol(ScanActivity.class, patrolId, latitude);
    }

    /** What the camera would hand the scanner: the luminance plane of a frame showing the code. */
    private static void showCode(ScanActivity activity, String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        // A YUV 4:2:0 frame holds width*height luminance bytes followed by half as many chroma
        // bytes: 240*240*3/2 = 86400. Only the first 57600 luminance bytes are filled; the chroma
        // bytes are left at zero.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Each pixel is one byte, row by row: 0 for a dark module and 255 for a light one.
                frame[y * 240 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        activity.fragment.onPreviewFrame(frame, 240, 240);
    }

    private static String status(ScanActivity activity) {
        return text(activity, R.id.txt_patrolling_status);
    }

    @Test
    public void scannedCodeIsSentForThePatrolAndScanAgainRestarts() throws Exception {
        startPatrol();
        ScanActivity activity = open(1, "51.5");

        showCode(activity, "GATE-1");
        waitFor(() -> status(activity).equals("QR Code sent successfully"));
        assertEquals("Scan Again", activity.scanButton.getText().toString());
        assertEquals("GATE-1", server.events().get(1).qrCode);

        showCode(activity, "GATE-2");
        // Scanning is paused, so the second code adds no event and the count stays at 2: the
        // patrol start plus GATE-1.
        assertEquals("scanning pauses after a code", 2, server.events().size());
        activity.scanButton.performClick();
        assertEquals("Stop Scanning", activity.scanButton.getText().toString());
        showCode(activity, "GATE-2");
        waitFor(() -> server.events().size() == 3 && activity.scanButton.getText().toString().equals("Scan Again"));
        assertEquals("GATE-2", server.events().get(2).qrCode);

        activity.scanButton.performClick();
        // The first click restarts scanning and the label becomes "Stop Scanning"; the second
        // click, made while scanning, finishes the activity.
        activity.scanButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCodeNoPositionFailedCallAndMissingIdsShowTheirOutcome() throws Exception {
        ScanActivity activity = open(1, "");
        // An empty result text is rejected without any request.
        activity.scanResult(new ScanResult(new Result("", null, null, BarcodeFormat.QR_CODE)));
        assertEquals("Unable to scan", status(activity));

        showCode(activity, "GATE-1");
        // A latitude of "" counts as no position, so the scan pauses without sending.
        assertEquals("Unable to determine location", status(activity));
        assertEquals("Scan Again", activity.scanButton.getText().toString());
        activity.scanButton.performClick();
        // Restarting the scan clears the status, and nothing was sent.
        assertEquals("nothing was sent", "", status(activity));

        // Loopback port 1 makes the send fail with a connection error.
        Config.API_URL = "http://127.0.0.1:1";
        ScanActivity failing = open(1, "51.5");
        showCode(failing, "GATE-1");
        waitFor(() -> status(failing).equals("Unable to send QR code"));

        // Patrol id 0 closes the screen as soon as it opens.
        assertTrue(open(0, "51.5").isFinishing());
    }
}
