/*
 * Saves bitmaps and raw byte streams to, and reads them back from, a "CallColorDialer" folder at
 * the root of external storage, with one subfolder per folderName. Both save methods create the
 * root and the subfolder as needed and return the root folder's absolute path, not the file's.
 * Both load methods rebuild the same root/folder/file path, so a file is found only when the same
 * folderName and fileName are given to the matching save method. Bitmaps are written as PNG and
 * streams are copied byte for byte; the loaders return null instead of throwing.
 */
package torvitix.animationcallertheme.callercolordialer.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtility {
    /**
     * Writes the bitmap as PNG to CallColorDialer/folderName/fileName. Any failure while opening
     * or writing is only printed, so the caller gets the root path back whether or not the file
     * was written.
     */
    public static String saveToStorage(Bitmap bitmapImage, String folderName, String fileName, Context context) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "CallColorDialer");
        if (!file.exists()) {
            // mkdir creates a single level, so the root has to exist before the subfolder below
            // can be made; a failed mkdir is not checked and shows up later as the stream open
            // failing.
            file.mkdir();
        }
        File folder = new File(file, folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }
        File imageFile = new File(folder, fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The null check is needed because the FileOutputStream constructor can throw before
            // the variable is assigned.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        } catch (Throwable th) {
            try {
                fileOutputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        }
        // This is the root CallColorDialer folder, not imageFile's path; callers must rebuild the
        // file path from folderName and fileName.
        return file.getAbsolutePath();
    }

    /**
     * Reads back a file written by saveToStorage and stretches it to exactly width by height,
     * ignoring aspect ratio; for example, a 1080x1920 image with 200 and 200 becomes 200x200. A
     * missing file or an undecodable one (decodeStream gives null, which createScaledBitmap then
     * fails on) ends in the catch, which returns null.
     */
    public static Bitmap loadImageFromStorage(String folderName, String fileName, Context context, int width, int height) {
        try {
            File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "CallColorDialer"), folderName), fileName);
            FileInputStream stream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (folderName == null) {
                return null;
            }
            // filter false selects plain pixel sampling rather than bilinear filtering when
            // resizing.
            return Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole stream into memory, then writes it in one go to the same location that
     * saveToStorage uses. The input stream is closed on every path. Returns the root
     * folder path, or throws when the file can't be saved, leaving no partial file.
     */
    public static String saveInputStreamToStorage(InputStream inputStream, String folderName, String fileName, Context context) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "CallColorDialer");
        if (!file.exists()) {
            file.mkdir();
        }
        File folder = new File(file, folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }
        File outputFile = new File(folder, fileName);
        FileOutputStream fileOutputStream;
        ByteArrayOutputStream byteArrayOutputStream;
        IOException writeFailure = null;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies one byte at a time through the buffer into memory, so the whole content is
            // held in RAM until the file write below.
            while (true) {
                int read = bufferedInputStream.read();
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(read);
            }
            // The output file is opened only after the input has been fully read, which is what
            // keeps a read failure from leaving any file behind.
            fileOutputStream = new FileOutputStream(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            // A read or open failure comes before anything is written, so no partial file is
            // created.
            throw e;
        }
        // Write phase: by now the file exists and may hold partial data if the write fails.
        try {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
            try {
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            try {
                fileOutputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            // The stream is closed before the delete so that the half-written file is removed and
            // only the cleaned-up state remains.
            outputFile.delete();
            writeFailure = e;
        }
        // The input stream is closed on both the success path and the write-failure path, before
        // any rethrow.
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (writeFailure != null) {
            // The original write exception is rethrown only after all cleanup, so the caller sees
            // the cause and not a close error.
            throw writeFailure;
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns an open FileInputStream over a file saved by saveInputStreamToStorage, and the
     * caller must close it. Returns null when the file is missing or the path can't be built.
     */
    public static InputStream loadInputStreamFromStorage(String folderName, String fileName, Context context) {
        InputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(new File(new File(new File(Environment.getExternalStorageDirectory(), "CallColorDialer"), folderName), fileName));
        } catch (Exception e) {
            fileInputStream = null;
        }
        return fileInputStream;
    }
}
