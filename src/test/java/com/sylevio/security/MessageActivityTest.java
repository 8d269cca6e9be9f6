/*
 * Tests MessageActivity sending a text message, a picked photo with text, and a camera photo
 * alone, and checks each send as a new event on the stub server. Gallery is registered under
 * MediaStore.AUTHORITY so that the activity's media-store lookup resolves to a real JPEG written
 * by writePhoto. The single test runs in order and counts events cumulatively. The first message
 * is the second event, so one event already exists after open() starts the patrol.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.sylevio.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class MessageActivityTest extends AppTest {

    /**
     * The device's media store: a picked photo's content URI names its file in the DATA column,
     * and a camera's output file is scanned in as the platform asks when the camera starts.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is returned, holding the path from the URI's "file" query
            // parameter. Projection, selection and order are ignored, so every query gets exactly
            // one row. For example, ...media/1?file=/tmp/picked1.jpg yields the single row
            // "/tmp/picked1.jpg".
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getQueryParameter("file")});
            return cursor;
        }

        @Override
        public Bundle call(String method, String file, Bundle extras) {
            // The second argument is taken as a file path and answered with its file URI under
            // Intent.EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void writePhoto(File file) throws Exception {
        // A 64 by 48 RGB image with one red pixel; ImageIO encodes it as JPEG, so the file holds
        // real image bytes.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF0000);
        ImageIO.write(image, "jpg", file);
    }

    private MessageActivity open() throws Exception {
        startPatrol();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        return openForPatrol(MessageActivity.class, 1, "51.5");
    }

    /**
     * Clicks send and waits until the status shows the success text. It then checks that the
     * server holds exactly `events` events in total and returns the last one. `events` is the
     * running count since the patrol started, so it must be at least 1 or the index below fails.
     */
    private StubServer.Event send(MessageActivity activity, int events) throws Exception {
        activity.sendButton.performClick();
        waitFor(() -> text(activity, R.id.txt_patrolling_status).equals("Message/Photo sent successfully"),
                () -> text(activity, R.id.txt_patrolling_status));
        assertEquals(events, server.events().size());
        return server.events().get(events - 1);
    }

    @Test
    public void sendsTextPickedPhotoTakenPhotoAndBoth() throws Exception {
        MessageActivity activity = open();
        // With an empty message and no photo, the activity refuses locally and reports it.
        activity.sendButton.performClick();
        assertEquals("Add message or photo", text(activity, R.id.txt_patrolling_status));

        ((EditText) activity.findViewById(R.id.txt_message)).setText("Gate 3 is open");
        StubServer.Event text = send(activity, 2);
        assertEquals("msgin", text.eventType);
        assertEquals("Gate 3 is open", text.eventText);
        // A text-only send is a "msgin" event with no media name.
        assertNull(text.media);

        File picked = File.createTempFile("picked", ".jpg");
        writePhoto(picked);
        // The provider is registered only now, after the text send, so the pick result below is
        // resolved through Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        activity.selectPhotoButtonPressed(null);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1?file=" + picked.getAbsolutePath())));
        assertNotNull(activity.imageData);
        // The message text is still in the field, so this send carries both text and photo and is
        // typed "photo".
        StubServer.Event both = send(activity, 3);
        assertEquals("photo", both.eventType);
        assertEquals("Gate 3 is open", both.eventText);
        // The server keeps the upload under photoDir with the name given in media; a non-empty
        // file shows that bytes arrived.
        assertTrue(new File(server.photoDir(), both.media).length() > 0);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Gives the package manager an activity that handles ACTION_IMAGE_CAPTURE, so an intent
        // for the camera resolves.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.takePhotoButtonPressed(null);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the camera. It writes a JPEG to the path the activity put in
        // EXTRA_OUTPUT, then returns RESULT_OK with no data intent.
        writePhoto(new File(output.getPath()));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        ((EditText) activity.findViewById(R.id.txt_message)).setText("");
        StubServer.Event photo = send(activity, 4);
        assertEquals("photo", photo.eventType);
        assertEquals("", photo.eventText);
        byte[] jpeg = Files.readAllBytes(new File(server.photoDir(), photo.media).toPath());
        // JPEG data starts with the bytes FF D8; the first two bytes read as a big-endian 16-bit
        // value must equal 0xFFD8. Masking with 0xFF stops sign extension, since the byte 0xFF
        // alone widens to -1.
        assertEquals("a JPEG", 0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }
}
