package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the game's native code (C++, through JNI), which isn't here: the Robolectric shadows
 * beside this class take the place of the bridges' native methods, and record each call here with
 * its arguments, as "name(arg, arg)", so that runs can show them.
 */
public final class NativeSide {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private NativeSide() {
    }

    static void record(String method, Object... arguments) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < arguments.length; i++) {
            call.append(i > 0 ? ", " : "").append(arguments[i]);
        }
        calls.add(call.append(')').toString());
    }
}
