package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes an object from and to a cache stream.
 */
public interface IIndoorCacheStream {

    /**
     * The reader must consume fields in exactly the order and types that toCacheFile wrote them,
     * or every later field is misread.
     */
    void fromCacheFile(DataInputStream dis) throws IOException;

    /**
     * The field order written here defines the cache format; changing it breaks files written
     * before the change.
     */
    void toCacheFile(DataOutputStream dos) throws IOException;

}
