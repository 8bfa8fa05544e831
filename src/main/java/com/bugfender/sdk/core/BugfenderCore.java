/*
 * Turns log calls, issues and device key-value changes into QueuedTask objects and hands them to a
 * local executor built on LogStorage or a remote executor built on LogApi. The constructor starts
 * an InitTask thread and a scheduler with a StartupListener. Until InitTask sets initialized, log
 * and issue tasks wait in pendingRequests. After that they go straight to the local executor, and
 * the buffer is drained first. The package-private fields persistent, initialized, debugMode,
 * deviceStatus, pendingRequests and connectivity are the state shared with InitTask and
 * StartupListener, which read and write them directly.
 */
package com.bugfender.sdk.core;

import com.bugfender.sdk.core.keyvalue.KeyValueStore;
import com.bugfender.sdk.core.model.ApplicationVersion;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.KeyValue;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.model.LogEntry.LogLevel;
import com.bugfender.sdk.core.model.SendResult;
import com.bugfender.sdk.core.model.Tag;
import com.bugfender.sdk.core.net.LogApi;
import com.bugfender.sdk.internal.core.platform.connectivity.Connectivity;
import com.bugfender.sdk.session.model.SessionInfo;
import com.bugfender.sdk.internal.core.scheduler.DefaultScheduler;
import com.bugfender.sdk.internal.core.scheduler.Scheduler;
import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.core.task.QueuedTask;
import com.bugfender.sdk.internal.core.task.executor.LocalTaskExecutor;
import com.bugfender.sdk.internal.core.task.executor.RemoteTaskExecutor;
import com.bugfender.sdk.internal.core.task.executor.TaskExecutor;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class BugfenderCore {

    /**
     * The products are computed in int and fit: 5 MB is 5,242,880 and 50 MB is 52,428,800 bytes.
     */
    public static final long DEFAULT_MAX_STORAGE_SIZE = 50 * 1024 * 1024; // 50 MB
    public static final long MIN_MAX_STORAGE_SIZE = 5 * 1024 * 1024; // 5 MB
    // Keys of the caller info map
    private static final int CALLER_METHOD = 0;
    private static final int CALLER_FILE = 1;
    private static final int CALLER_LINE = 2;
    private static final String LOG_TAG = "Bugfender SDK";

    private final TaskExecutor localExecutor;
    private final TaskExecutor remoteExecutor;
    private final Scheduler scheduler;
    private final SessionInfo deviceInfo;
    private final String appKey;

    /**
     * Starts at the 5 MB minimum, not the 50 MB default, until setMaxStorageSize is called;
     * checkMaxStorageSize sends whatever value is current.
     */
    private long maxStorageSize = MIN_MAX_STORAGE_SIZE;
    final Connectivity connectivity;

    boolean persistent = false;
    boolean initialized = false;
    boolean debugMode = false;
    SendResult deviceStatus;
    List<QueuedTask> pendingRequests;

    public BugfenderCore(String appKey, LogStorage storage, LogApi api,
                         KeyValueStore<String> defaultValues, Connectivity connectivity,
                         SessionInfo device) {
        this.appKey = appKey;
        this.connectivity = connectivity;
        this.deviceInfo = device;
        // Both executors share the same storage; the local one writes entries and the remote one
        // reads and uploads from it.
        this.localExecutor = new LocalTaskExecutor(storage);
        this.remoteExecutor = new RemoteTaskExecutor(api, storage, defaultValues);
        this.scheduler = new DefaultScheduler();
        // A copy-on-write list, because the caller threads add to it while flushPending iterates
        // on another thread.
        this.pendingRequests = new CopyOnWriteArrayList<>();
        initialize(appKey);
    }

    /**
     * The size is in bytes and is stored as given. Only 0 is mapped, to DEFAULT_MAX_STORAGE_SIZE.
     * Any other value, including one below MIN_MAX_STORAGE_SIZE or a negative one, is kept as is.
     */
    public void setMaxStorageSize(long bytes) {
        this.maxStorageSize = bytes == 0 ? DEFAULT_MAX_STORAGE_SIZE : bytes;
    }

    public void logDebug(String tag, String text) {
        // Level and text come from the arguments, while method, file and line come from a stack
        // walk in getCallerInfo.
        QueuedTask task = toLogEntryRequest(createLogEntry(LogLevel.D, tag, text));
        enqueue(task);
    }

    public void logWarning(String tag, String text) {
        QueuedTask task = toLogEntryRequest(createLogEntry(LogLevel.W, tag, text));
        enqueue(task);
    }

    public void logError(String tag, String text) {
        QueuedTask task = toLogEntryRequest(createLogEntry(LogLevel.E, tag, text));
        enqueue(task);
    }

    /**
     * Unlike logDebug and the others, the caller location is taken as given, so no stack walk
     * happens.
     */
    public void addLogEntry(int line, String method, String file, LogLevel level, String tag, String text) {
        LogEntry entry = new LogEntry.Builder()
                .setTag(tag)
                .setMessage(text)
                .setMethod(method)
                .setDate(new Date())
                .setTimestamp(System.currentTimeMillis())
                .setFile(file)
                .setLevel(level.getValue())
                .setLine(line)
                .build();
        QueuedTask task = toLogEntryRequest(entry);
        enqueue(task);
    }

    public void logIssue(String title, String description) {
        IssueEntry issue = new IssueEntry();
        issue.setTitle(title);
        issue.setDescription(description);
        QueuedTask.Payload<IssueEntry> payload = new QueuedTask.Payload<>(issue);
        // Issues take the same buffered path through enqueue as log entries.
        enqueue(new QueuedTask<>(QueuedTask.TaskType.APPEND_ISSUE, payload));
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
        // Turning debug mode on flushes at once if a connection exists; turning it off only clears
        // the flag, which StartupListener checks on later ticks.
        if (debug) {
            if (connectivity.isConnected()) {
                flushAll();
            }
        }
    }

    public void flushIfConnected() {
        if (connectivity.isConnected()) {
            flushAll();
        }
    }

    /**
     * Device key-value tasks skip enqueue and go straight to the remote executor, so they are
     * never buffered before initialization.
     */
    public <T> void setDeviceKeyValue(KeyValue<T> keyValue) {
        QueuedTask.Payload payload = new QueuedTask.Payload(keyValue);
        QueuedTask task = new QueuedTask<>(QueuedTask.TaskType.SET_DEVICE_KEY_VALUE, payload);
        remoteExecutor.execute(task);
    }

    public void removeDeviceKeyValue(String key) {
        QueuedTask.Payload payload = new QueuedTask.Payload(key);
        QueuedTask task = new QueuedTask<>(QueuedTask.TaskType.REMOVE_DEVICE_KEY_VALUE, payload);
        // Removal also passes the current DeviceInfo, which setDeviceKeyValue does not.
        remoteExecutor.execute(task, getDeviceInfo());
    }

    private void initialize(String key) {
        long timestamp = System.currentTimeMillis();
        // The session batch is a snapshot of the SessionInfo values at construction time.
        LogBatch initialInfo = createSessionInfo(key, timestamp);
        // InitTask runs on its own thread, so the constructor returns before persistence and
        // device status are known.
        runInitialization(initialInfo);
        // The listener is registered before start() and schedule() are called.
        scheduler.addListener(new StartupListener(this));
        scheduler.start();
        scheduler.schedule();
    }

    private void runInitialization(LogBatch batch) {
        Thread t = new Thread(new InitTask(this, batch));
        t.start();
    }

    final Future<SendResult> requestDeviceStatus() {
        QueuedTask.Payload<DeviceInfo> payload = new QueuedTask.Payload<>(getDeviceInfo());
        QueuedTask<DeviceInfo> request = new QueuedTask<>(QueuedTask.TaskType.DEVICE_STATUS,
                                                          payload);
        // InitTask blocks on this future to fill deviceStatus.
        return remoteExecutor.execute(request);
    }

    final Future<Boolean> sendOldInformation() {
        QueuedTask<String> task =
                new QueuedTask<>(QueuedTask.TaskType.SEND_OLD_INFORMATION,
                                 new QueuedTask.Payload<>(appKey));
        return remoteExecutor.execute(task);
    }

    Future<Boolean> initializePersistence(LogBatch batch) {
        QueuedTask.Payload<LogBatch> payload = new QueuedTask.Payload<>(batch);
        QueuedTask task = new QueuedTask<>(QueuedTask.TaskType.INITIALIZE_PERSISTENCE, payload);
        // This is the only initialization step run on the local executor; InitTask waits on its
        // Boolean to set persistent.
        return localExecutor.execute(task);
    }

    final void sendIssues() {
        QueuedTask<String> task = new QueuedTask<>(QueuedTask.TaskType.SEND_ISSUES,
                                                   new QueuedTask.Payload<>(appKey));
        remoteExecutor.execute(task);
    }

    final void sendLogs() {
        QueuedTask task = new QueuedTask<>(QueuedTask.TaskType.SEND_LOGS, QueuedTask.Payload.EMPTY);
        remoteExecutor.execute(task);
    }

    private void enqueue(QueuedTask queuedTask) {
        // Before initialization, tasks are buffered; once the buffer goes over 500 entries all of
        // them are dropped, so the 501st add leaves it empty.
        if (!this.initialized) {
            this.pendingRequests.add(queuedTask);
            if (this.pendingRequests.size() > 500) {
                this.pendingRequests.clear();
            }
        } else {
            // Buffered tasks are executed before the new one so that submission order is kept.
            if (this.pendingRequests.size() > 0) {
                flushPending();
            }
            this.localExecutor.execute(queuedTask);
        }
    }

    /**
     * CopyOnWriteArrayList lets this iteration run while other threads add tasks. One flush runs
     * at a time, and it removes only the tasks that it executed, so a task added after the
     * iteration's snapshot waits for the next flush.
     */
    final synchronized void flushPending() {
        for (QueuedTask task : this.pendingRequests) {
            this.localExecutor.execute(task);
            this.pendingRequests.remove(task);
        }
    }

    final void checkMaxStorageSize() {
        QueuedTask<Long> task = new QueuedTask<>(QueuedTask.TaskType.CHECK_MAX_STORAGE_SIZE,
                                                 new QueuedTask.Payload<>(this.maxStorageSize));
        remoteExecutor.execute(task);
    }

    final void createTempIssue() {
        QueuedTask task = new QueuedTask(QueuedTask.TaskType.CREATE_TEMP_ISSUE, QueuedTask.Payload.EMPTY);
        localExecutor.execute(task);
    }

    final void createTempLogsEntry() {
        QueuedTask task = new QueuedTask(QueuedTask.TaskType.CREATE_TEMP_LOGS_ENTRY, QueuedTask.Payload.EMPTY);
        localExecutor.execute(task);
    }

    final void sendAllDeviceKeyValues() {
        QueuedTask task = new QueuedTask(QueuedTask.TaskType.SEND_ALL_DEVICE_KEY_VALUE, QueuedTask.Payload.EMPTY);
        remoteExecutor.execute(task, getDeviceInfo());
    }

    private DeviceInfo getDeviceInfo() {
        return new DeviceInfo(
                deviceInfo.getDeviceId(),
                deviceInfo.getDeviceModel(),
                deviceInfo.getOsName(),
                appKey);
    }

    private LogBatch createSessionInfo(String key, long timestamp) {
        return new LogBatch.Builder()
                .setTimestamp(timestamp)
                .setHeader(new ApplicationVersion(new Tag(key), deviceInfo.getAppName(), deviceInfo.getAppVersion()))
                .setBatteryLevel(deviceInfo.getBatteryLevel())
                .setDeviceInfo(getDeviceInfo())
                .setStartTime(deviceInfo.getStartTime())
                .setOsVersion(deviceInfo.getOsVersion())
                .setSessionCount(deviceInfo.getSessionCount())
                .setTimeZone(deviceInfo.getTimeZone())
                .setEndTime(deviceInfo.getEndTime())
                .setLocale(deviceInfo.getLocale())
                .setDuration(deviceInfo.getDuration())
                .setSessionId(deviceInfo.getSessionId())
                .setDate(new Date()).build();
    }

    private Map<Integer, String> getCallerInfo() {
        Map<Integer, String> result = new HashMap<>(3);

        boolean notFound = true;

        for (int i = 0; i < Thread.currentThread().getStackTrace().length; i++) {

            StackTraceElement ste = Thread.currentThread().getStackTrace()[i];

            if (ste.getMethodName().equalsIgnoreCase("d")
                    || ste.getMethodName().equalsIgnoreCase("e")
                    || ste.getMethodName().equalsIgnoreCase("w")) {
                notFound = false;

                // The frame two positions further out from the matched one is the one reported as
                // the caller.
                ste = Thread.currentThread().getStackTrace()[i + 2];
                result.put(CALLER_METHOD, ste.getMethodName());
                result.put(CALLER_FILE, ste.getFileName());
                result.put(CALLER_LINE, String.valueOf(ste.getLineNumber()));
                break;
            }
        }

        // With no matching frame, empty strings and line "0" are stored so that createLogEntry
        // never passes null to Integer.valueOf.
        if (notFound) {
            result.put(CALLER_METHOD, "");
            result.put(CALLER_FILE, "");
            result.put(CALLER_LINE, String.valueOf(0));
        }

        return result;
    }

    private LogEntry createLogEntry(LogLevel level, String tag, String text) {
        // A caller map always holds all three keys, so each get below returns a value.
        final Map<Integer, String> callerInfo = getCallerInfo();
        LogEntry entry = new LogEntry.Builder()
                .setTag(tag)
                .setMessage(text)
                .setMethod(callerInfo.get(CALLER_METHOD))
                .setDate(new Date())
                .setTimestamp(System.currentTimeMillis())
                .setFile(callerInfo.get(CALLER_FILE))
                .setLevel(level.getValue())
                .setLine(Integer.valueOf(callerInfo.get(CALLER_LINE)))
                .build();
        return entry;
    }

    private QueuedTask<LogEntry> toLogEntryRequest(LogEntry entry) {
        QueuedTask.Payload<LogEntry> payload = new QueuedTask.Payload<>(entry);
        return new QueuedTask<>(QueuedTask.TaskType.APPEND_LOG_ENTRY, payload);
    }

    private void flushAll() {
        // Temporary log and issue entries are submitted to the local executor before the remote
        // send of logs and issues.
        createTempEntries();
        sendLogs();
        sendIssues();
    }

    private void createTempEntries() {
        createTempLogsEntry();
        createTempIssue();
    }

    public String getDeviceId() {
        return deviceInfo.getDeviceId();
    }
}
