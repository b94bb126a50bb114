// Stand-in for the kbeanie image chooser library in this project: opens the gallery or the camera
// and turns the result into a stored image plus two thumbnails in the app's files dir.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private static final int THUMBNAIL_SIZE = 300;
    private static final int THUMBNAIL_SMALL_SIZE = 100;

    private final Activity activity;
    private final int type;
    private final boolean createThumbnails;
    private ImageChooserListener listener;
    private String filePath;

    /** type is ChooserType.REQUEST_PICK_PICTURE or REQUEST_CAPTURE_PICTURE. */
    public ImageChooserManager(Activity activity, int type, boolean createThumbnails) {
        this.activity = activity;
        this.type = type;
        this.createThumbnails = createThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the gallery pick or the camera capture with the type as request code. Returns the
     * file the camera is asked to write, or null for a pick.
     */
    public String choose() {
        if (listener == null) {
            throw new IllegalStateException("ImageChooserListener not set");
        }
        Intent intent;
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            filePath = null;
        } else if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File output = newFile("capture", "jpg");
            filePath = output.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        } else {
            throw new IllegalArgumentException("Unknown chooser type " + type);
        }
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    /** Restores the capture file path returned by choose() after this manager was recreated. */
    public void reinitialize(String path) {
        filePath = path;
    }

    /** Handles the activity result; reports to the listener on the calling thread. */
    public void submit(int requestCode, Intent data) {
        if (listener == null) {
            return;
        }
        // The image is copied, scaled and reported on the caller's thread here, unlike the kbeanie
        // library, which processes the chosen image on a worker thread and calls the listener from
        // there.
        try {
            File original;
            if (requestCode != type) {
                throw new IllegalArgumentException("Request code " + requestCode + " does not match chooser type " + type);
            } else if (type == ChooserType.REQUEST_PICK_PICTURE) {
                original = copyPicked(data);
            } else {
                if (filePath == null || !new File(filePath).isFile()) {
                    throw new IOException("No captured image at " + filePath);
                }
                original = new File(filePath);
            }
            String thumbnail = original.getAbsolutePath();
            String thumbnailSmall = original.getAbsolutePath();
            if (createThumbnails) {
                thumbnail = writeThumbnail(original, THUMBNAIL_SIZE, "thumb");
                thumbnailSmall = writeThumbnail(original, THUMBNAIL_SMALL_SIZE, "thumb_small");
            }
            listener.onImageChosen(new ChosenImage(original.getAbsolutePath(), thumbnail, thumbnailSmall));
        } catch (Exception e) {
            listener.onError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private File copyPicked(Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("No image returned by the picker");
        }
        ContentResolver resolver = activity.getContentResolver();
        String extension = null;
        try {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        } catch (RuntimeException e) {
            // The type only picks the file extension; some providers refuse getType.
        }
        File file = newFile("pick", extension != null ? extension : "jpg");
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            close(in);
            close(out);
        }
        return file;
    }

    /** Writes a JPEG no larger than maxSize on its longer side and returns its path. */
    private String writeThumbnail(File original, int maxSize, String suffix) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not a readable image: " + original);
        }
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        File file = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_" + suffix + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            close(out);
        }
        return file.getAbsolutePath();
    }

    private File newFile(String prefix, String extension) {
        File dir = new File(activity.getFilesDir(), "imagechooser");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + "." + extension);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
