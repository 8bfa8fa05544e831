/*
 * Contract for a prefix-named file queue whose entries are appended, rotated into pending files,
 * read back and cleared.
 */
package com.bugfender.sdk.storage;

import java.io.File;
import java.util.List;

public interface FileQueue<T> {

    void setLocation(File directory, String prefix);

    List<T> readPending();

    List<T> readCurrent();

    boolean append(T entry);

    boolean rotate();

    boolean clear();

    boolean deleteAll();

    long sizeInBytes();
}
