/*
 * Forwards each running byte total, with the fixed maximum given at construction, to
 * SaveToGalleryTask.updateProgress.
 */
package com.ralneza.photocutpro.task;

/** Passes the bytes that PngFileOutputStream has written on to the save task's progress bar. */
public final class SaveProgressListener {
    final SaveToGalleryTask task;
    final int maxProgress;

    public SaveProgressListener(SaveToGalleryTask task, int maxProgress) {
        this.task = task;
        this.maxProgress = maxProgress;
    }

    /**
     * written is a cumulative count, not a delta.
     */
    public void onProgress(int written) {
        task.updateProgress(written, maxProgress);
    }
}
