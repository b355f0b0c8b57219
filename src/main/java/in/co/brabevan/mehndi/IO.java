/*
 * Static stream helpers that read a whole stream into bytes, a UTF-8 string or a decoded bitmap.
 * Each one closes the stream it is given and turns a read failure into a null result rather than
 * an exception.
 */
package in.co.brabevan.mehndi;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class IO {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Private so the class cannot be instantiated; it only holds static helpers.
     */
    private IO() {
    }

    /**
     * Null is ignored and an IOException from close is swallowed, so callers can use this in
     * finally blocks.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. An IOException during the read gives null
     * rather than partial data, and the finally block closes the stream either way.
     */
    public static byte[] readData(InputStream ins) {
        if (ins == null) {
            return null;
        }
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            while ((len = ins.read(buf)) != -1) {
                outs.write(buf, 0, len);
            }
            return outs.toByteArray();
        } catch (IOException ignored) {
        } finally {
            close(ins);
        }
        return null;
    }

    public static String readString(InputStream ins) {
        // Decodes the bytes as UTF-8 whatever the platform default charset is.
        return (ins == null) ? null : readString(new InputStreamReader(ins, UTF_8));
    }

    public static String readString(Reader in) {
        if (in == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        char[] buf = new char[1024];
        int len = 0;
        try {
            while ((len = in.read(buf)) != -1) {
                builder.append(buf, 0, len);
            }
            return builder.toString();
        } catch (IOException ignored) {
        } finally {
            close(in);
        }
        return null;
    }

    /**
     * decodeStream returns null for data it cannot decode, and any exception is swallowed too, so
     * callers only need a null check.
     */
    public static Bitmap readBitmap(InputStream ins) {
        Bitmap bitmap = null;
        if (ins != null) {
            try {
                bitmap = BitmapFactory.decodeStream(ins);
            } catch (Exception e) {
            } finally {
                close(ins);
            }
        }
        return bitmap;
    }


    /**
     * An asset that cannot be opened yields null; the opened stream is closed by the InputStream
     * overload.
     */
    public static Bitmap readBitmap(AssetManager assets, String assetName) {
        Bitmap bitmap = null;
        try {
            bitmap = readBitmap(assets.open(assetName));
        } catch (IOException ignored) {
        }
        return bitmap;
    }

}
