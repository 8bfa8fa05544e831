package com.bugfender.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.storage.LogStorage.EntryType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Date;
import java.util.List;

public class FileLogStorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void entriesAreStoredRolledReadAndCleared() {
        LogStorage storage = new FileLogStorage(folder.getRoot());
        storage.save(new LogBatch.Builder().setDate(new Date()).build());
        assertTrue(storage.isEmpty());
        storage.store(EntryType.LOG_ENTRY, log("first"));
        IssueEntry issue = new IssueEntry();
        issue.setTitle("crash");
        storage.store(EntryType.ISSUE, issue);

        assertTrue(storage.readAll(EntryType.LOG_ENTRY).isEmpty());
        assertTrue(storage.hasPending(EntryType.LOG_ENTRY));
        assertTrue(storage.hasPending(EntryType.ISSUE));
        List<LogEntry> logs = storage.readAll(EntryType.LOG_ENTRY);
        List<IssueEntry> issues = storage.readAll(EntryType.ISSUE);
        assertEquals("first", logs.get(0).getMessage());
        assertEquals("crash", issues.get(0).getTitle());
        assertFalse(storage.isEmpty());

        assertTrue(storage.clear(EntryType.LOG_ENTRY));
        assertTrue(storage.readAll(EntryType.LOG_ENTRY).isEmpty());
        assertFalse(storage.hasPending(EntryType.LOG_ENTRY));
        assertEquals(1, storage.readAll(EntryType.ISSUE).size());
    }

    @Test
    public void anEarlierSessionsBatchIsListedReadAndRemoved() {
        LogStorage earlier = new FileLogStorage(folder.getRoot());
        earlier.save(new LogBatch.Builder().setLocale("fr_FR").setDate(new Date()).build());
        earlier.setCapacity(42);
        earlier.store(EntryType.LOG_ENTRY, log("before the restart"));

        LogStorage storage = new FileLogStorage(folder.getRoot());
        storage.save(new LogBatch.Builder().setDate(new Date()).build());
        List<LogBatch> batches = storage.listAll();

        assertEquals(1, batches.size());
        LogBatch batch = batches.get(0);
        assertEquals(42, batch.getId());
        assertEquals("fr_FR", batch.getLanguage());
        List<LogEntry> entries = storage.readEntries(EntryType.LOG_ENTRY, batch);
        assertEquals("before the restart", entries.get(0).getMessage());
        assertTrue(storage.size() > 0);

        assertTrue(storage.remove(batch.getStorageId()));
        assertTrue(storage.listAll().isEmpty());
        assertTrue(storage.isEmpty());
    }

    private static LogEntry log(String message) {
        return new LogEntry.Builder().setMessage(message).setDate(new Date()).build();
    }
}
