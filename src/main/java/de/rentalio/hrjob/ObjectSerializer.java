/*
 * Converts objects to and from byte arrays with Java serialization, and reads a whole input stream
 * into a byte array. No method throws on failure: serialize returns an empty array and deserialize
 * returns null.
 */
package de.rentalio.hrjob;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class ObjectSerializer {
    /**
     * Any IOException, such as one from an object that is not Serializable, yields an empty array
     * rather than partial output.
     */
    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutput os = null;
        byte[] bufferByte = new byte[0];
        try {
            os = new ObjectOutputStream(out);
            os.writeObject(obj);
            os.flush();
            bufferByte = out.toByteArray();
        } catch (IOException e) {
            // serialization failed, an empty array is returned
        } finally {
            try {
                out.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }
        return bufferByte;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1; the input stream is not closed here, so the
     * caller keeps ownership of it.
     */
    public static byte[] serialize(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;

            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // read failed, the bytes read so far are returned
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }
        return out.toByteArray();
    }

    /**
     * Returns null when the bytes are not a valid serialized stream or name an unknown class; the
     * caller must cast the result.
     */
    public static Object deserialize(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ObjectInput is = null;
        Object bufferObject = null;
        try {
            is = new ObjectInputStream(in);
            bufferObject = is.readObject();
        } catch (IOException e) {
            // deserialization failed
        } catch (ClassNotFoundException e) {
            // deserialization failed
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                //ignore close exception
            }
        }
        return bufferObject;
    }

}
