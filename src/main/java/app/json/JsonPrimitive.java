package app.json;

import java.math.BigInteger;

import com.google.gson.internal.LazilyParsedNumber;
import jsoninternal.Preconditions;

/**
 * Immutable JSON leaf holding a Boolean, a Number or a String; each constructor stores the value
 * after passing it through Preconditions.checkNotNull.
 */
public final class JsonPrimitive extends JsonElement {

  /** The java object of current primitive */
  private final Object value;

  /**
   * Creates a JsonPrimitive from the specified parameters.
   *
   * @param bool The initial {@code boolean} for this primitive
   */
  public JsonPrimitive(Boolean bool) {
    this.value = Preconditions.checkNotNull(bool);
  }

  /**
   * Creates a JsonPrimitive from the specified parameters.
   *
   * @param number The initial {@code Number} for this primitive
   */
  public JsonPrimitive(Number number) {
    this.value = Preconditions.checkNotNull(number);
  }

  /**
   * Creates a JsonPrimitive from the specified parameters.
   *
   * @param string The initial {@code String} for this primitive
   */
  public JsonPrimitive(String string) {
    this.value = Preconditions.checkNotNull(string);
  }

  /** Returns whether the underlying {@code value} is an instance of an integral type (byte, short, int, long). */
  private static boolean isIntegral(JsonPrimitive primitive) {
    return primitive.value instanceof Number
        && (((Number) primitive.value) instanceof BigInteger
        || ((Number) primitive.value) instanceof Long
        || ((Number) primitive.value) instanceof Integer
        || ((Number) primitive.value) instanceof Short
        || ((Number) primitive.value) instanceof Byte);
  }

  private static BigInteger toBigInteger(JsonPrimitive primitive) {
    return primitive.value instanceof BigInteger
        ? (BigInteger) primitive.value
        : BigInteger.valueOf(((Number) primitive.value).longValue());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || obj.getClass() != JsonPrimitive.class) return false;
    JsonPrimitive other = (JsonPrimitive) obj;

    if (this.value == null) return other.value == null;
    // Integral values compare as longs, so Integer 1 equals Long 1. BigInteger counts as integral
    // here too, but is compared at full precision.
    if (isIntegral(this) && isIntegral(other)) {
      if (this.value instanceof BigInteger || other.value instanceof BigInteger) {
        return toBigInteger(this).equals(toBigInteger(other));
      }
      // Use getAsLong precision number compare.
      return this.getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    // All other number pairs compare as doubles, so Integer 1 equals Double 1.0. A String value
    // never reaches this branch, so "1" never equals the number 1.
    if (this.value instanceof Number && other.value instanceof Number) {
      double a = this.getAsNumber().doubleValue();
      double b = other.getAsNumber().doubleValue();
      // Two NaN values count as equal here
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }
    return this.value.equals(other.value);
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }
    if (isIntegral(this)) {
      // Folds the 64-bit value into 32 bits. For example, 5L hashes to 5.
      long value = getAsNumber().longValue();
      return (int) (value ^ (value >>> 32));
    }
    if (value instanceof Number) {
      // Non-integral numbers hash the bit pattern of their double value.
      long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }

  /**
   * convenience method to get this element as a primitive boolean.
   *
   * @return get this element as a primitive boolean.
   */
  public boolean getAsBoolean() {
    if (isBoolean()) {
      return (Boolean) value;
    }
    // Check to see if the value as a String is "true" in any case.
    return Boolean.parseBoolean(getAsString());
  }

  /**
   * convenience method to get this element as a Number.
   *
   * @return get this element as a Number.
   */
  public Number getAsNumber() {
    // A String is wrapped so it can be parsed as a number later. A Boolean value fails the cast
    // with ClassCastException.
    return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
  }

  /**
   * convenience method to get this element as a String.
   *
   * @return get this element as a String.
   */
  public String getAsString() {
    if (isNumber()) {
      // Uses the Number's own toString, so Integer 3 gives "3" and Double 3.0 gives "3.0".
      return getAsNumber().toString();
    }
    if (isBoolean()) {
      return ((Boolean) value).toString();
    }
    return (String) value;
  }

  /** Returns whether this JsonPrimitive is a boolean. */
  public boolean isBoolean() {
    return value instanceof Boolean;
  }

  /** Returns whether this JsonPrimitive is a Number. */
  public boolean isNumber() {
    return value instanceof Number;
  }

  /** Returns whether this JsonPrimitive is a String. */
  public boolean isString() {
    return value instanceof String;
  }
}
