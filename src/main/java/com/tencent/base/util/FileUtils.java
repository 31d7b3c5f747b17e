package com.tencent.base.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File utilities.
 */
public final class FileUtils {

    /**
     * Delete all files and sub directory of the directory/file, may lead to the slow return, if you are in a UI thread,
     * you'd better use a worker thread to do this.
     *
     * @param directoryOrFile the file or directory to be processed
     * @return true or false
     */
    public static boolean deleteRecursively(final File directoryOrFile) {

        if (null == directoryOrFile) {
            return false;
        }

        if (directoryOrFile.isFile()) {
            if (!directoryOrFile.delete()) {
                directoryOrFile.deleteOnExit();
                return false;
            }
            return true;
        }

        if (directoryOrFile.isDirectory()) {

            File[] children = directoryOrFile.listFiles();
            if (null != children) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            return directoryOrFile.delete();
        }

        return false;
    }

    /**
     * Unzip the entries listed in zipFileContent to destFolder, entries with "../" in their names are skipped.
     *
     * @param zipFile the zip file
     * @param destFolder the dest folder, if not exists, it will be created
     * @param zipFileContent the names of the entries to extract
     * @return all the files unzipped, null if the zip file is empty or not readable, or an entry could not be extracted
     */
    public static List<File> unzip(final File zipFile, final File destFolder, final Set<String> zipFileContent) {

        if (zipFile.length() < 1 || !zipFile.canRead()) {
            return null;
        }

        List<File> cloned = new ArrayList<File>();

        // Create the directory
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }

        // extract
        ZipEntry ze = null;
        ZipInputStream zis = null;
        byte[] buffer = new byte[8192];

        try {

            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), 8192));

            while ((ze = zis.getNextEntry()) != null) {

                String filename = ze.getName();
                boolean isFileAccessable = (!TextUtils.isEmpty(filename) && !filename.contains("../"));

                // Needs to be accessed
                if (!isFileAccessable || !zipFileContent.contains(filename)) {
                    continue;
                }

                // Directory
                if (ze.isDirectory()) {
                    File cloneDir = new File(destFolder, filename);
                    cloneDir.mkdirs();
                    cloned.add(cloneDir);
                    continue;
                }

                // file
                final File clonedFile = new File(destFolder, filename);
                final File parentDir = clonedFile.getParentFile();

                // ensure the directory
                parentDir.mkdirs();

                // byte flow
                writeEntry(zis, buffer, clonedFile.getPath());

                if (clonedFile.exists()) {
                    cloned.add(clonedFile);
                } else {
                    return null;
                }
            }

            zis.closeEntry();

            zis.close();

        } catch (IOException e) {
            return null;
        } finally {

            // close or reset
            IoUtils.closeQuietly(null);
            IoUtils.closeQuietly(zis);
        }

        return cloned;
    }

    /**
     * Write a single entry.
     *
     * @param zis the zis ZipInputStream
     * @param buffer the buffer byte[]
     * @param cloneFilename the clone filename
     */
    private static void writeEntry(final ZipInputStream zis, final byte[] buffer, final String cloneFilename) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cloneFilename);

            final int bufferSizeMax = buffer.length;

            try {

                while (true) {
                    int len = zis.read(buffer, 0, bufferSizeMax);
                    int size = 0;

                    while (len != -1) {
                        size += len;
                        if (size == bufferSizeMax) {
                            fos.write(buffer, 0, size);
                            break;
                        }
                        len = zis.read(buffer, size, bufferSizeMax - size);
                    }
                    if (len == -1) {
                        if (size != 0) {
                            fos.write(buffer, 0, size);
                        }
                        break;
                    }
                }
            } catch (final IOException e) {
                e.printStackTrace();
                new File(cloneFilename).delete();
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read file bytes.
     *
     * @param file the obj file
     * @return the file content
     */
    private static byte[] readFileBytes(final File file) {
        boolean available = (null != file && file.exists() && file.canRead());

        if (!available) {
            return new byte[0];
        }

        FileChannel channel = null;
        try {
            channel = new FileInputStream(file).getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(512);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (channel.read(byteBuffer) > 0) {
                byteBuffer.flip();
                bos.write(byteBuffer.array(), 0, byteBuffer.limit());
                byteBuffer.clear();
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            try {
                if (null != channel) {
                    channel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Write serializable to file.
     *
     * @param outDir the output file
     * @param obj the obj object to be serilized
     */
    public static void writeSerializable( final File outDir, final Serializable obj) {
        try {

            // serialize the object
            byte[] data = IoUtils.serialize(obj);


            FileChannel fileChannel = null;
            try {
                fileChannel = new FileOutputStream(outDir).getChannel();
                ByteBuffer buffer = ByteBuffer.wrap(data);
                // Means buffer.position() >= buffer.limit()
                while (buffer.hasRemaining()) {
                    fileChannel.write(buffer);
                }

            } catch (IOException e) {
                e.printStackTrace();
                outDir.delete();
            } finally {
                try {
                    if (null != fileChannel) {
                        fileChannel.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the serializable object from a file.
     *
     * @param file the file
     *
     * @return the serializable object, or null if any exception happened
     */
    public static Object readSerializable(final File file) {
        try {
            // GET bytes
            byte[] buffer = readFileBytes(file);
            // deserialize
            return IoUtils.deserialize(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
