package unnamed;

import java.io.IOException;

/**
 * Exception thrown when a record store cannot be read, for example because
 * it does not exist or holds no records.
 */
public final class StoreAccessException extends IOException {
}
