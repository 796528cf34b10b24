package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Supports reading/writing to a JAR resource or a RecordStore.
 */
public class ResourceLoader {
    //#region Private Fields

    private byte[] data;
    private String type;
    private String path;

    //#endregion

    //#region Private Constructors

    private ResourceLoader() {
    }

    //#endregion

    //#region Public Static Methods

    /**
     * Creates a connection.
     *
     * @param name the URL for the connection.
     * @return a StreamConnection for the connection.
     * @throws IllegalArgumentException If the name does not begin with
     *                                  "resource://", "rms://" or "file://".
     * @throws NullPointerException     if name is null.
     */
    public static StreamConnection open(String name) throws IOException {
        // Fails on null before any prefix test.
        if (name == null) {
            throw new NullPointerException();
        }
        if (name.startsWith("resource://")) {
            // The scheme prefix is stripped; only the remainder is passed on.
            return new ResourceConnection(name.substring("resource://".length()));
        }
        if (name.startsWith("rms://")) {
            return new RecordStoreConnection(name.substring("rms://".length()));
        }
        if (name.startsWith("file://")) {
            return (StreamConnection) Connector.open(name);
        }

        throw new IllegalArgumentException();
    }

    //#endregion

    //#region Constructors

    public ResourceLoader(String path, String type) throws Exception {
        // Loads the whole resource into memory at construction; the path is resolved by
        // Class.getResourceAsStream, so it is relative to this class's package unless it starts
        // with '/'.
        InputStream is = null;
        try {
            this.path = path; // 资源名
            this.type = type; // 音频类型

            is = getClass().getResourceAsStream(path);

            // available() is only an estimate: read to the end of the stream
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until -1, so any size works; the 1024-byte buffer only sets the chunk size. A
            // missing resource gives a null stream, so this read throws and the catch reports it.
            for (int n; (n = is.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();

        } catch (Exception e) {
            // Every failure is rethrown as a plain Exception whose message names the path.
            throw new Exception("SoundData()读文件" + path + "失败:" + e.getMessage());
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    //#endregion

    //#region Public Properties

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    /**
     * 得到声音数据（加载时就已读入内存）
     *
     * @return 返回声音数据
     */
    public byte[] getData() {
        // Returns the internal array itself, so callers share it.
        return data;
    }

    //#endregion
}
