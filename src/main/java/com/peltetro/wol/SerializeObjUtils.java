/*
 * Round-trips objects through Java serialization and Base64 with no line breaks; both methods
 * catch every exception, print it and return null, so callers must treat null as failure.
 */
package com.peltetro.wol;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization as Base64 text, for keeping objects in SharedPreferences.
 */
public class SerializeObjUtils {

    public static String getSerializeString(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            // NO_WRAP writes the Base64 as one line with no newlines.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // A non-serializable object ends here with NotSerializableException and gives null.
            return null;
        }
    }

    public static Object unSerializeString(String str) {
        try {
            // A null str or text that is not valid Base64 fails here and returns null below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
