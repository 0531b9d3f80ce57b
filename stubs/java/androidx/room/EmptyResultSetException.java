// Stand-in for androidx.room.EmptyResultSetException of room-rxjava3 (not served by the registry here):
// raised by a Single query that finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
