// Build step (run by build/android-resources.sh): Google's Jetifier rewrites an old AAR's support-library
// references to their AndroidX names, as the Android Gradle plugin does for such artifacts.
// Usage: java -cp <jetifier-processor and its dependencies> build/Jetify.java <in.aar> <out.aar>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

/**
 * Expects exactly two arguments, the input and output AAR paths; nothing checks them, so fewer
 * arguments fail with ArrayIndexOutOfBoundsException.
 */
public class Jetify {
    public static void main(String[] args) {
        // Starts from Jetifier's bundled default mapping config; the flags are positional, so
        // their order must match createProcessor3's parameters.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // One FileMapping sends the single input archive to the single output file.
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
