/*
 * Links the app's resources with aapt2 and checks that the emitted resource IDs and R's
 * nested-class constants match exactly, by name and value.
 */
package com.gartera.carsimulator;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class ResourcesTest {
    @Test
    public void linkedIdsAreThoseInR() throws Exception {
        // With -e the shell stops at the first failing aapt2 step, so any failure gives a nonzero
        // exit before ids.txt is read.
        assertEquals(0, new ProcessBuilder("sh", "-ec",
                "aapt2 compile --dir src/main/res -o target/res.zip\n"
                + "aapt2 link -I /usr/share/android-framework-res/framework-res.apk"
                + " --manifest src/main/AndroidManifest.xml --emit-ids target/ids.txt"
                + " -o target/app.apk target/res.zip").inheritIO().start().waitFor());
        Set<String> linked = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get("target/ids.txt"))) {
            int slash = line.indexOf('/');
            // Dots become underscores only from the slash on, since R field names hold none while
            // the package prefix keeps its own; App.Theme maps to App_Theme.
            linked.add(line.substring(0, slash) + line.substring(slash).replace('.', '_'));
        }
        Set<String> expected = new HashSet<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                // getInt(null) reads each static constant, and %08x pads it to eight hex digits so
                // the string can equal a normalized line of ids.txt.
                expected.add(String.format("%s:%s/%s = 0x%08x", BuildConfig.APPLICATION_ID,
                        type.getSimpleName(), field.getName(), field.getInt(null)));
            }
        }
        assertEquals(expected, linked);
    }
}
