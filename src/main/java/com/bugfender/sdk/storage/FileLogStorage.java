/*
 * Persists log batches and their entries on disk. save must run first: it opens a new folder named
 * by a fresh storage id and makes that batch and its two queues current. store, hasPending,
 * readAll, clear and setBatchId then work on those current queues. listAll and readEntries reach
 * earlier sessions by reading batch.json files and opening queues on their folders, while size,
 * isEmpty and remove scan or act on folders by id. Every public method is synchronized on the
 * instance, so no other call can swap the current batch and queues while one is running.
 */
package com.bugfender.sdk.storage;

import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.internal.core.util.Converter;
import com.bugfender.sdk.serialization.date.GsonProvider;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each batch (one session) in a folder of its own under the given one: the batch as JSON in
 * batch.json, and one FileBackedQueue of JSON lines per EntryType. The batch saved last is the
 * current one; the others are earlier sessions'.
 */
public class FileLogStorage implements LogStorage {

    private static final String BATCH_FILE = "batch.json";

    private final File folder;
    private final Gson gson = GsonProvider.createGson();
    /**
     * Null until the first save; the methods that use the current queues need a save to have run.
     */
    private LogBatch current;
    private FileQueue<LogEntry> currentLogs;
    private FileQueue<IssueEntry> currentIssues;

    public FileLogStorage(File folder) {
        this.folder = folder;
    }

    @Override
    public synchronized void save(LogBatch batch) {
        // The clock in milliseconds names the folder. If that folder exists the id goes up until
        // it doesn't, e.g. 1700 taken gives 1701, so two saves in one millisecond still get
        // distinct folders.
        long storageId = System.currentTimeMillis();
        while (batchFolder(storageId).exists()) {
            storageId++;
        }
        batch.setStorageId(storageId);
        if (!batchFolder(storageId).mkdirs()) {
            throw new IllegalStateException("Could not create " + batchFolder(storageId));
        }
        current = batch;
        writeBatch(batch);
        // Replaces the previous batch's queues; entries stored from now on go to this batch.
        currentLogs = queue(EntryType.LOG_ENTRY, batch);
        currentIssues = queue(EntryType.ISSUE, batch);
    }

    @Override
    public synchronized void setBatchId(long batchId) {
        current.setId(batchId);
        // batch.json is rewritten so the id survives a restart and shows in listAll.
        writeBatch(current);
    }

    @Override
    public synchronized LogBatch peekNext() {
        return current;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> boolean store(EntryType type, T entry) {
        // False before any save, when there is no current batch to store into.
        return current != null && ((FileQueue<T>) currentQueue(type)).append(entry);
    }

    @Override
    public synchronized boolean hasPending(EntryType entryType) {
        FileQueue<?> queue = currentQueue(entryType);
        // The queue is rotated before its pending entries are read, so this call changes the queue
        // as well as checking it.
        queue.rotate();
        return !queue.readPending().isEmpty();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> readAll(EntryType type) {
        return (List<T>) currentQueue(type).readPending();
    }

    @Override
    public synchronized boolean clear(EntryType type) {
        return currentQueue(type).clear();
    }

    @Override
    public synchronized List<LogBatch> listAll() {
        List<LogBatch> batches = new ArrayList<>();
        for (File batchFolder : batchFolders()) {
            LogBatch batch = readBatch(batchFolder);
            // The current batch is left out by storage id, so the list holds only earlier
            // sessions; folders whose batch.json can't be read or is empty are skipped.
            if (batch != null && (current == null || batch.getStorageId() != current.getStorageId())) {
                batches.add(batch);
            }
        }
        return batches;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> readEntries(EntryType type, LogBatch batch) {
        // Opens a fresh queue on that batch's folder, so this works for any saved batch, current
        // or not.
        return (List<T>) queue(type, batch).readCurrent();
    }

    @Override
    public synchronized boolean remove(long storageId) {
        return queue(EntryType.LOG_ENTRY, storageId).deleteAll();
    }

    @Override
    public synchronized long size() {
        long size = 0;
        for (File batchFolder : batchFolders()) {
            // Sums the byte sizes of the log-entry queues in every batch folder, the current one
            // included; each folder's name is its storage id.
            size += queue(EntryType.LOG_ENTRY, Long.parseLong(batchFolder.getName())).sizeInBytes();
        }
        return size;
    }

    @Override
    public synchronized boolean isEmpty() {
        for (File batchFolder : batchFolders()) {
            long storageId = Long.parseLong(batchFolder.getName());
            for (EntryType type : EntryType.values()) {
                if (!queue(type, storageId).readCurrent().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    private FileQueue<?> currentQueue(EntryType type) {
        // Any type other than LOG_ENTRY maps to the issue queue.
        return type == EntryType.LOG_ENTRY ? currentLogs : currentIssues;
    }

    private <T> FileQueue<T> queue(EntryType type, LogBatch batch) {
        return queue(type, batch.getStorageId());
    }

    @SuppressWarnings("unchecked")
    private <T> FileQueue<T> queue(EntryType type, long storageId) {
        Class<T> entryClass = (Class<T>) (type == EntryType.LOG_ENTRY ? LogEntry.class : IssueEntry.class);
        // Builds a new queue object on every call, so nothing is cached between calls; the file
        // name is the type's lower-cased name, e.g. LOG_ENTRY gives log_entry.
        FileQueue<T> queue = new FileBackedQueue<>(new JsonLine<>(), new JsonLines<>(entryClass));
        queue.setLocation(batchFolder(storageId), type.name().toLowerCase());
        return queue;
    }

    private File batchFolder(long storageId) {
        return new File(folder, String.valueOf(storageId));
    }

    private List<File> batchFolders() {
        List<File> folders = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only folders named wholly in digits, so the callers can parse the name as a
                // storage id; batch.json and other files are skipped.
                if (file.isDirectory() && file.getName().matches("\\d+")) {
                    folders.add(file);
                }
            }
        }
        return folders;
    }

    private void writeBatch(LogBatch batch) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new File(batchFolder(batch.getStorageId()), BATCH_FILE), "UTF-8");
            writer.print(gson.toJson(batch));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private LogBatch readBatch(File batchFolder) {
        try {
            // Joins the lines back with newlines for Gson; an unreadable file gives null, which
            // listAll skips.
            return gson.fromJson(String.join("\n", readLines(new File(batchFolder, BATCH_FILE))), LogBatch.class);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The lines of a UTF-8 text file.
     */
    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    /**
     * An entry as one line of JSON.
     */
    private class JsonLine<T> implements Converter<T, String> {
        @Override
        public String convert(T entry) {
            return gson.toJson(entry);
        }
    }

    /**
     * The entries of a file of JSON lines.
     */
    private class JsonLines<T> implements Converter<File, List<T>> {
        private final Class<T> entryClass;

        JsonLines(Class<T> entryClass) {
            this.entryClass = entryClass;
        }

        @Override
        public List<T> convert(File file) {
            List<T> entries = new ArrayList<>();
            try {
                for (String line : readLines(file)) {
                    // Blank lines are skipped. readLines fails before any line is parsed, so a
                    // read error is printed and yields an empty list.
                    if (!line.isEmpty()) {
                        entries.add(gson.fromJson(line, entryClass));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return entries;
        }
    }
}
