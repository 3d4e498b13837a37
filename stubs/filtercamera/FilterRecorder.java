/*
 * Stand-in for the filter camera SDK that the record screen drives (a renderer and a camera
 * device, which no registry serves): it opens no camera and renders no filter. start() creates
 * the output file, stop() closes it with a line of text in place of the pictures (a file that
 * is empty can't be uploaded).
 */
package filtercamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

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
        if (output != null) {
            try (FileOutputStream out = new FileOutputStream(output)) {
                out.write("no pictures: filter camera stand-in\n".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return null;
            }
        }
        return output;
    }
}
