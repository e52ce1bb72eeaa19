/*
 * Collects per-class encoders in two maps, one for object encoders and one for value encoders, and
 * hands both maps to a new JSON encoder context each time a serializer writes. Registering a class
 * in one map removes it from the other, so each class has at most one entry. Strings, booleans and
 * dates get value encoders at construction, and a default encoder that throws is passed for
 * everything else. Serializers read the maps and settings when encode runs, so later registrations
 * also affect serializers that already exist.
 */
package app.json2;

import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ObjectSerializer;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import encoderconfig.EncoderConfig;
import encoderconfig.EncoderConfigurator;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonSerializerBuilder implements EncoderConfig {
    private static final DateEncoder DATE_ENCODER = new DateEncoder();
    /**
     * Passed to every context as the default encoder; it throws EncodingException naming the
     * object's class.
     */
    private static final ObjectEncoder DEFAULT_ENCODER = new ObjectEncoder() {
        @Override
        public void encode(Object obj, Object objectEncoderContext) {
            JsonSerializerBuilder.encodeUnsupported(obj, (ObjectEncoderContext) objectEncoderContext);
        }
    };
    private static final ValueEncoder BOOLEAN_ENCODER = new ValueEncoder() {
        @Override
        public void encode(Object obj, Object valueEncoderContext) throws IOException {
            JsonSerializerBuilder.encodeBoolean((Boolean) obj, (ValueEncoderContext) valueEncoderContext);
        }
    };
    private static final ValueEncoder STRING_ENCODER = new ValueEncoder() {
        @Override
        public void encode(Object obj, Object valueEncoderContext) throws IOException {
            JsonSerializerBuilder.encodeString((String) obj, (ValueEncoderContext) valueEncoderContext);
        }
    };
    /**
     * Object encoders keyed by exact class; registering a value encoder for the same key removes
     * the entry here.
     */
    private final Map encoders = new HashMap();
    private ObjectEncoder defaultEncoder = DEFAULT_ENCODER;
    private boolean prettyPrint = false;
    private final Map typeAdapters = new HashMap();

    private static final class DateEncoder implements ValueEncoder {
        /**
         * Millisecond precision with a literal Z, and shared by all serializers; for example,
         * epoch zero encodes as 1970-01-01T00:00:00.000Z.
         */
        private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            // The Z in the pattern is literal text, so the zone has to be UTC for the output to be
            // correct.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Object date, Object obj) throws IOException {
            writeDate((Date) date, (ValueEncoderContext) obj);
        }

        public void writeDate(Date date, ValueEncoderContext valueEncoderContext) throws IOException {
            valueEncoderContext.addString(formatter.format(date));
        }
    }

    /**
     * A later registerEncoder call for String, Boolean or Date replaces these defaults, because it
     * removes the value encoder.
     */
    public JsonSerializerBuilder() {
        registerTypeAdapter(String.class, STRING_ENCODER);
        registerTypeAdapter(Boolean.class, BOOLEAN_ENCODER);
        registerTypeAdapter(Date.class, DATE_ENCODER);
    }

    private static void encodeUnsupported(Object obj, ObjectEncoderContext objectEncoderContext) {
        StringBuilder sb = new StringBuilder();
        sb.append("Couldn't find encoder for type ");
        // For an anonymous or local class, getCanonicalName returns null, so the message ends in
        // "null".
        sb.append(obj.getClass().getCanonicalName());
        throw new EncodingException(sb.toString());
    }

    private static void encodeString(String str, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.addString(str);
    }

    private static void encodeBoolean(Boolean bool, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.addBoolean(bool);
    }

    public ObjectSerializer createSerializer() {
        return new ObjectSerializer() {
            @Override
            public void encode(Object obj, Writer writer) throws IOException {
                // A new context is made for each call, so no writer state carries over between
                // encodes; close runs only if writeObject returns normally.
                JsonEncoderContext encoderContext = new JsonEncoderContext(writer, JsonSerializerBuilder.this.encoders, JsonSerializerBuilder.this.typeAdapters, JsonSerializerBuilder.this.defaultEncoder, JsonSerializerBuilder.this.prettyPrint);
                encoderContext.writeObject(obj, false);
                encoderContext.close();
            }

            @Override
            public String encodeToString(Object obj) {
                StringWriter stringWriter = new StringWriter();
                // If encoding fails with an IOException, the exception is dropped and the text
                // written up to that point is returned.
                try {
                    encode(obj, stringWriter);
                } catch (IOException unused) {
                }
                return stringWriter.toString();
            }
        };
    }

    /**
     * Lets a configurator register encoders on this builder and returns the builder so calls can
     * be chained.
     */
    public JsonSerializerBuilder configure(EncoderConfigurator encoderConfigurator) {
        encoderConfigurator.configure(this);
        return this;
    }

    public JsonSerializerBuilder setPrettyPrint(boolean z) {
        this.prettyPrint = z;
        return this;
    }

    @Override
    public JsonSerializerBuilder registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        this.encoders.put(cls, objectEncoder);
        this.typeAdapters.remove(cls);
        return this;
    }

    public JsonSerializerBuilder registerTypeAdapter(Class cls, ValueEncoder valueEncoder) {
        this.typeAdapters.put(cls, valueEncoder);
        this.encoders.remove(cls);
        return this;
    }
}
