/*
 * Keeps entries as serialized text lines in files inside one directory. append adds a line to a
 * file named exactly by the prefix. rotate renames that file to prefix-<millis>.json, turning it
 * into a pending file that readPending and clear act on. setLocation must be called before append,
 * rotate, clear or deleteAll. Until then, the read methods return empty lists.
 */
package com.bugfender.sdk.storage;

import com.bugfender.sdk.internal.core.util.Converter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

public class FileBackedQueue<T> implements FileQueue<T> {

    private final Converter<T, String> serializer;
    private final Converter<File, List<T>> deserializer;
    private File directory;
    private String prefix;

    /**
     * Shared by append and rotate. A null writer makes the next append reopen the file, and
     * currentFile is set only by append, so after a restart rotate has nothing to rename until an
     * entry is added.
     */
    private PrintWriter writer = null;
    private File currentFile = null;

    public FileBackedQueue(Converter<T, String> serializer, Converter<File, List<T>> deserializer) {
        this.serializer = serializer;
        this.deserializer = deserializer;
    }

    @Override
    public void setLocation(File directory, String prefix) {
        this.directory = directory;
        this.prefix = prefix;
    }

    @Override
    public List<T> readPending() {
        // Matches only rotated files, for example prefix "logs" matches "logs-<millis>.json" but
        // not "logs" itself.
        String pendingPrefix = this.prefix + "-";
        return listEntries(directory, pendingPrefix);
    }

    @Override
    public List<T> readCurrent() {
        // Matching uses startsWith, so rotated "prefix-" files also match, and their entries are
        // returned along with the current file's.
        String currentPrefix = this.prefix;
        return listEntries(directory, currentPrefix);
    }

    @Override
    public boolean append(T entry) {
        boolean result;
        try {
            if (null == writer) {
                // Opened lazily on the first append after a start or a rotation, appending to any
                // existing file of that name.
                currentFile = new File(directory, prefix);
                writer = new PrintWriter(new FileOutputStream(currentFile, true));
            }
            // PrintWriter does not throw on write errors, so true here means only that the file
            // could be opened. Flushing after each line puts the entry on disk immediately.
            writer.println(serializer.convert(entry));
            writer.flush();
            result = true;
        } catch (FileNotFoundException e) {
            // The writer stays null, so the next append tries to open the file again.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean rotate() {
        boolean result;
        if (null != writer) {
            writer.close();
            writer = null;
        }
        // False when nothing was appended since the last successful rotation or since
        // construction, even if a current file exists on disk.
        if (null != currentFile) {
            File target = new File(directory, prefix + "-" + System.currentTimeMillis() + ".json");
            result = currentFile.renameTo(target);
            // If the rename fails, the next append opens the current file again and the next
            // rotation retries.
            if (result) {
                currentFile = null;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean clear() {
        boolean result = true;
        // Deletes every pending file and continues past failures. Returns false if any single
        // delete failed.
        for (File file : directory.listFiles()) {
            if (file.getName().startsWith(prefix + "-")) {
                if (!file.delete()) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public boolean deleteAll() {
        // Only direct children are deleted, and the result reflects only whether the directory
        // itself was removed.
        for (File child : directory.listFiles()) {
            child.delete();
        }
        return directory.delete();
    }

    @Override
    public long sizeInBytes() {
        return sizeOf(directory);
    }

    private long sizeOf(File directory) {
        long length = 0;
        if (!directory.isDirectory()) {
            length = directory.length();
        } else {
            File[] flist = directory.listFiles();
            for (File file : flist) {
                if (file.isFile()) {
                    length += file.length();
                } else {
                    length += sizeOf(file);
                }
            }
        }
        return length;
    }

    /**
     * Entries are concatenated file by file in listFiles order, which the platform does not
     * guarantee.
     */
    private List<T> listEntries(File directory, String prefix) {
        List<T> resultList = new LinkedList<>();
        if (null != directory) {
            File[] files = directory.listFiles();
            for (File file : files) {
                resultList.addAll(readFileEntries(prefix, file));
            }
        }
        return resultList;
    }

    private List<T> readFileEntries(String prefix, File file) {
        List<T> resultList = new LinkedList<>();
        if (file.getName().startsWith(prefix)) {
            resultList.addAll(deserializer.convert(file));
        }
        return resultList;
    }
}
