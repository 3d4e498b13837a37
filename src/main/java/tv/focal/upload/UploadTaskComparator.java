/*
 * Treats every pair of upload task Runnables as equal in order.
 */
package tv.focal.upload;

import java.util.Comparator;

class UploadTaskComparator implements Comparator<Runnable> {

    @Override
    public int compare(Runnable oldTask, Runnable newTask) {
        return 0;
    }
}
