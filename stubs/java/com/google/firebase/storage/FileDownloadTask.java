// Stand-in for Firebase Cloud Storage's FileDownloadTask (see StorageTask).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        /**
         * Equals the bytes transferred, unlike SDK snapshots taken mid-download.
         */
        public long getTotalByteCount() {
            return bytes;
        }
    }
}
