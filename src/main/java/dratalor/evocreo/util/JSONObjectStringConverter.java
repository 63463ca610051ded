/*
 * Turns objects into JSON text and back through one shared libGDX Json instance, which writes
 * anonymous-class values as null and can build classes lacking a usable no-argument constructor.
 * Both entry points lock the class, so that instance serves one call at a time.
 */
package dratalor.evocreo.util;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;

import java.lang.reflect.Constructor;

/**
 * Objects to JSON text and back (libGDX Json). Transient fields and listeners (anonymous classes)
 * are left out; a class without a no-argument constructor is built the way Java serialization
 * builds it.
 */
public class JSONObjectStringConverter {
    private static final String TAG = "JSONObjectStringConverter";

    private static final Json mJson = new Json(JsonWriter.OutputType.json) {
        @Override
        public void writeValue(Object pValue, Class pKnownType, Class pElementType) {
            // Enum constants with bodies are anonymous classes too, so enums are exempt and still
            // written by name.
            super.writeValue(pValue != null && !(pValue instanceof Enum) && pValue.getClass().isAnonymousClass() ? null : pValue, pKnownType, pElementType);
        }

        @Override
        protected Object newInstance(Class pType) {
            try {
                return super.newInstance(pType);
            } catch (SerializationException e) {
                try {
                    // Builds the instance without running the class's own constructors; if the
                    // factory finds none, it builds from Object's constructor.
                    sun.reflect.ReflectionFactory factory = sun.reflect.ReflectionFactory.getReflectionFactory();
                    Constructor<?> constructor = factory.newConstructorForSerialization(pType);
                    if (constructor == null) {
                        constructor = factory.newConstructorForSerialization(pType, Object.class.getDeclaredConstructor());
                    }
                    return constructor.newInstance();
                } catch (Exception ex) {
                    throw new SerializationException("Class cannot be created: " + pType.getName(), ex);
                }
            }
        }
    };

    static {
        // JSON fields the target class lacks are skipped instead of failing the read.
        mJson.setIgnoreUnknownFields(true);
    }

    public static synchronized String objectToString(Object pObject) {
        return mJson.toJson(pObject);
    }

    public static synchronized <T> T stringToObject(String pString, Class<T> pType) {
        return mJson.fromJson(pType, pString);
    }
}
