/*
 * Holds one custom field as a key, a value and an optional description of the key, and can travel
 * through a Parcel. Equality and hashing use all three parts, while toString shows only the key
 * and the value.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class CustomFieldKeyPair implements Parcelable {

  private String key;

  private String keyDescription;

  private String value;

  /**
   * Leaves keyDescription null, and safeGetKeyDescription turns that null into an empty string.
   */
  public CustomFieldKeyPair(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public CustomFieldKeyPair(String key, String value, String keyDescription) {
    this.key = key;
    this.value = value;
    this.keyDescription = keyDescription;
  }

  /**
   * Reads in the order writeToParcel writes: key, value, then description. Changing one order
   * without the other swaps the fields.
   */
  protected CustomFieldKeyPair(Parcel in) {
    key = in.readString();
    value = in.readString();
    keyDescription = in.readString();
  }

  /**
   * Copies only the key and the value, so the copy's description is null, and equals between
   * original and copy is false whenever the original has a description.
   */
  protected CustomFieldKeyPair cloneProperties() {
    return new CustomFieldKeyPair(getKey(), getValue());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || CustomFieldKeyPair.class != o.getClass()) return false;

    CustomFieldKeyPair that = (CustomFieldKeyPair) o;

    if (!key.equals(that.key)) return false;
    if (!value.equals(that.value)) return false;
    // The description may be null on either side, so it is compared null-safely.
    return Objects.equals(keyDescription, that.keyDescription);
  }

  public String getKey() {
    return key;
  }

  public String getKeyDescription() {
    return keyDescription;
  }

  public String getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    // Combines the same three parts as equals with the usual 31 multiplier, and a null description
    // counts as 0, so equal pairs hash alike.
    int result = key.hashCode();
    result = 31 * result + value.hashCode();
    result = 31 * result + (keyDescription != null ? keyDescription.hashCode() : 0);
    return result;
  }

  public String safeGetKeyDescription() {
    return keyDescription == null ? "" : keyDescription;
  }

  public void setKeyDescription(String keyDescription) {
    this.keyDescription = keyDescription;
  }

  public void setValue(final String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "{" +
        "key='" + key + '\'' +
        ", value='" + value + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeString(value);
    dest.writeString(keyDescription);
  }

  public static final Creator<CustomFieldKeyPair> CREATOR = new Creator<CustomFieldKeyPair>() {
    @Override
    public CustomFieldKeyPair createFromParcel(Parcel in) {
      return new CustomFieldKeyPair(in);
    }

    @Override
    public CustomFieldKeyPair[] newArray(int size) {
      return new CustomFieldKeyPair[size];
    }
  };
}
