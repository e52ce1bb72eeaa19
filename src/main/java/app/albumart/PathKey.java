/*
 * Wraps a file path as a Glide model; equality and hash follow the path string, so two keys with
 * the same path compare equal.
 */
package app.albumart;

public class PathKey {
    public final String path;

    public PathKey(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PathKey)) return false;
        PathKey other = (PathKey) o;
        return path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
