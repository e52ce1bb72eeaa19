package storage;

/**
 * The outcome of renaming a file or folder on disk.
 */
public class RenameResult {

    private final boolean success;

    public RenameResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
