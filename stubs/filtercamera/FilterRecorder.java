/*
 * Stand-in for the filter camera SDK that the record screen drives (a renderer and a camera
 * device, which no registry serves): it opens no camera and renders no filter. start() creates
 * the output file, stop() closes it with no picture written.
 */
package filtercamera;

import java.io.File;
import java.io.IOException;

public class FilterRecorder {
    private File mOutput;

    public void start(File output) throws IOException {
        mOutput = output;
        File dir = output.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        output.createNewFile();
    }

    /**
     * The recorded file, or null when nothing was started.
     */
    public File stop() {
        File output = mOutput;
        mOutput = null;
        return output;
    }
}
