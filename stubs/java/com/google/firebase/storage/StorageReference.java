// Stand-in for Firebase Cloud Storage's StorageReference: a path in the local bucket folder of the
// FirebaseStorage stand-in.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path.startsWith("/") ? path.substring(1) : path;
    }

    public StorageReference child(String childPath) {
        String child = childPath.startsWith("/") ? childPath.substring(1) : childPath;
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(storage.getRoot(), path);
    }

    public Task<Uri> getDownloadUrl() {
        if (!file().exists()) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + getPath()));
        }
        return Tasks.forResult(Uri.parse(FirebaseStorage.BUCKET + "/" + path));
    }

    /**
     * Copies on the calling thread and returns a task that has already finished, whereas the SDK
     * uploads in the background.
     */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = new FileInputStream(uri.getPath())) {
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(write(in))));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(new StorageException(e.getMessage())));
        }
    }

    public UploadTask putStream(InputStream stream) {
        try (InputStream in = stream) {
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(write(in))));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(new StorageException(e.getMessage())));
        }
    }

    public FileDownloadTask getFile(File destination) {
        File source = file();
        if (!source.exists()) {
            return new FileDownloadTask(Tasks.forException(
                    new StorageException("Object does not exist at location: " + getPath())));
        }
        // The download also runs on the calling thread here, while the SDK runs it in the
        // background.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            long total = copy(in, out);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot(total)));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(new StorageException(e.getMessage())));
        }
    }

    private long write(InputStream in) throws IOException {
        File target = file();
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            return copy(in, out);
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
