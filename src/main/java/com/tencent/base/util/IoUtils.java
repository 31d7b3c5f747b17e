package com.tencent.base.util;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

/**
 * The IO utilities.
 */
public final class IoUtils {

    /**
     * Writes bytes to parcel: if bytes is null, writes -1, otherwise write len and then bytes.
     *
     * @param parcel the out parcel
     * @param bytes the bytes
     */
    public static void writeBytes(final Parcel parcel, final byte[] bytes) {
        if (null == bytes) {
            parcel.writeInt(-1);
            return;
        }

        parcel.writeInt(bytes.length);
        parcel.writeByteArray(bytes);
    }

    /**
     * Read the bytes from the parcel.
     *
     * @param parcel the parcel
     * @return the bytes, NULL if not any
     */
    public static byte[] readBytes(final Parcel parcel) {
        int len = parcel.readInt();
        if (len >= 0) {
            byte[] bytes = new byte[len];
            parcel.readByteArray(bytes);
            return bytes;
        }

        return null;
    }

    /**
     * Closes a stream, reader, writer or random access file in a safe way, never throws and returns whether the
     * object was closed.
     *
     * @param object the object close() should be invoked
     * @return true or false
     */
    public static boolean closeQuietly(final Object object) {
        if (null == object) {
            return false;
        }

        try {
            if (object instanceof InputStream) {
                ((InputStream) object).close();
            } else if (object instanceof OutputStream) {
                ((OutputStream) object).close();
            } else if (object instanceof Reader) {
                ((Reader) object).close();
            } else if (object instanceof Writer) {
                ((Writer) object).close();
            } else if (object instanceof RandomAccessFile) {
                ((RandomAccessFile) object).close();
            } else {
                return false;
            }
            return true;
        } catch (IOException e) {
            // do nothing no need to handle exceptions
        }
        return false;
    }

    /**
     * Serializable to byte array.
     *
     * @param object the object to be serialized
     * @return the serialization
     * @throws IOException the io exception
     */
    public static byte[] serialize(final Object object) throws IOException {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bas);
        oos.writeObject(object);
        return bas.toByteArray();
    }

    /**
     * Deserialize from bytes.
     *
     * @param buf the buf
     * @return the object
     * @throws OptionalDataException the optional data exception
     * @throws ClassNotFoundException the class not found exception
     * @throws IOException the io exception
     */
    public static Object deserialize(final byte[] buf)
            throws OptionalDataException, ClassNotFoundException, IOException {
        if (buf == null || buf.length == 0) {
            return null;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }
}
