/*
 * Parses one text line of logcat output into an immutable level, tag and message. parse throws
 * LogcatParseException when the line does not match the expected shape.
 */
package com.bugfender.sdk.logcat.parser;

import com.bugfender.sdk.internal.core.logcat.exception.LogcatParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogcatLine {
    private final Level level;
    private final String message;
    private final String tag;

    public LogcatLine(Level level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    public static LogcatLine parse(String line) throws LogcatParseException {
        // Expected form: "<level>/<tag>(<pid>): <message>"
        final Matcher matcher = Pattern.compile("(.)\\/(.*?)\\([\\d\\s]+\\):\\s(.*)").matcher(line);
        // find searches anywhere in the line, so text before the level letter is skipped; "W/Foo(
        // 123): bar" gives level W, tag Foo and message bar.
        final boolean valid = matcher.find();

        if (!valid) {
            throw new LogcatParseException("The trace is not valid");
        }

        // groupCount reflects the pattern itself, which has three groups, so this check does not
        // depend on the input line.
        if (matcher.groupCount() < 3) {
            throw new LogcatParseException("The trace is not valid");
        }

        String levelChar = matcher.group(1);
        String tagName = matcher.group(2);
        String messageText = matcher.group(3);

        // Group 1 matches exactly one character, so charAt(0) always exists here.
        return new LogcatLine(Level.fromChar(levelChar.charAt(0)), tagName, messageText);
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

}
