/*
 * Exposes a resource path as a StreamConnection that can only read: input streams come from
 * getResourceAsStream, and both output methods throw IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

/**
 * Read-only, StreamConnection to a JAR resource.
 */
final class ResourceConnection implements StreamConnection {
    //#region Private Fields

    private String name;

    //#endregion

    //#region Constructors

    ResourceConnection(String location) {
        // The path is not checked here; a bad path only fails when a stream is opened.
        this.name = location;
    }

    //#endregion

    //#region Public Methods

    public final DataOutputStream openDataOutputStream() throws IOException {
        throw new IOException();
    }

    public final OutputStream openOutputStream() throws IOException {
        throw new IOException();
    }

    public final DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public final InputStream openInputStream() throws IOException {
        // Each call opens a new stream, and a path without a leading slash resolves relative to
        // this class's package.
        InputStream stream = getClass().getResourceAsStream(name);
        // A null stream means the resource was not found, so it is reported as an IOException.
        if (stream == null) {
            throw new IOException();
        }

        return stream;
    }

    /**
     * Does nothing, so callers must close the streams they opened.
     */
    public final void close() throws IOException {
    }

    //#endregion
}
