/*
 * Keeps an ordered list of key/value custom fields and converts it between nested string arrays,
 * query-parameter maps, a Parcel, a data stream and &-joined key=value strings. Lookups and merges
 * scan the list in order and act on the first pair whose key matches. Merging another CustomFields
 * and replace move a replaced pair to the end, while merging a map updates the value in place.
 * getFieldsList hands out the live list, so changes made through it show in every later call.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CustomFields implements Parcelable {
  private List<CustomFieldKeyPair> fieldsList = new ArrayList<>();

  public CustomFields() {
  }

  protected CustomFields(Parcel in) {
    fieldsList = in.createTypedArrayList(CustomFieldKeyPair.CREATOR);
  }

  /**
   * Rows that are null or hold other than two or three strings are skipped, and a three-string row
   * gives key, value and description in that order. For example, {{"a","1"},{"b"},{"c","3","d"}}
   * yields two pairs.
   */
  public static CustomFields create(String[][] strings) {
    CustomFields cfs = empty();
    if (strings.length > 0) {
      for (String[] strings1 : strings) {
        if (strings1 != null) {
          if (strings1.length == 2) {
            cfs.add(new CustomFieldKeyPair(strings1[0], strings1[1]));
          } else if (strings1.length == 3) {
            cfs.add(new CustomFieldKeyPair(strings1[0], strings1[1], strings1[2]));
          }
        }
      }
    }
    return cfs;
  }

  public static CustomFields empty() {
    return new CustomFields();
  }

  /**
   * Null becomes an empty string. With encoded true the text is form-URL-encoded as UTF-8, so "x
   * y" becomes "x+y", and an unsupported charset falls back to the raw text.
   */
  private String encodeIf(String s, boolean encoded) {
    if (s != null) {
      if (encoded) {
        try {
          return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          return s;
        }
      } else {
        return s;
      }
    } else {
      return "";
    }
  }

  /**
   * Expects the layout that write produces: an int count, then for each pair the key, value and
   * description as modified UTF-8. A count of zero or below gives an empty set.
   */
  public static CustomFields read(DataInputStream dest) throws IOException {
    CustomFields cfs = new CustomFields();
    int sz = dest.readInt();
    if (sz > 0) {
      for (int i = 0; i < sz; i++) {
        cfs.add(new CustomFieldKeyPair(dest.readUTF(), dest.readUTF(), dest.readUTF()));
      }
    }
    return cfs;
  }

  public void add(CustomFieldKeyPair... cfs) {
    Collections.addAll(fieldsList, cfs);
  }

  protected CustomFields cloneProperties() {
    CustomFields cfs = new CustomFields();
    for (CustomFieldKeyPair ckp : fieldsList) {
      cfs.add(ckp.cloneProperties());
    }
    return cfs;
  }

  public boolean contains(String key) {
    for (CustomFieldKeyPair ckp : fieldsList) {
      if (ckp.getKey().equals(key)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Nothing happens unless both maps are non-null. Each key is decoded with its value and its
   * description from the second map, and pairs are appended without checking for keys already
   * present.
   */
  public void fromQueryParams(Map<String,String> queries, Map<String,String> queriesKeyName) {
    if (queries != null && queriesKeyName != null) {
      for (String key : queries.keySet()) {
        String value = queries.get(key);
        String desc = queriesKeyName.get(key);
        CustomFieldKeyPair ckp = new CustomFieldKeyPair(
            StringUtils.decodeURI(key),
            StringUtils.decodeURI(value),
            StringUtils.decodeURI(desc));
        fieldsList.add(ckp);
      }
    }
  }

  public CustomFieldKeyPair getFieldByKey(String key) {
    for (CustomFieldKeyPair ckp : fieldsList) {
      if (ckp.getKey().equals(key)) {
        return ckp;
      }
    }
    return null;
  }

  public List<CustomFieldKeyPair> getFieldsList() {
    return fieldsList;
  }

  /**
   * Each map value becomes the field's value, despite the local name desc. A first match is
   * updated in place; otherwise a pair with no description is appended.
   */
  public void merge(Map<String, String> additionalFields) {
    if (additionalFields != null) {
      if (fieldsList != null) {
        for (String key : additionalFields.keySet()) {
          String desc = additionalFields.get(key);
          CustomFieldKeyPair cf = getFieldByKey(key);
          if (cf != null) {
            cf.setValue(desc);
          } else {
            fieldsList.add(new CustomFieldKeyPair(key, desc));
          }
        }
      }
    }
  }

  /**
   * Each incoming pair removes the first pair with the same key and is appended as the same
   * instance, so replaced keys move to the end. Returns this.
   */
  public CustomFields merge(CustomFields mergingCustomFields) {
    if (mergingCustomFields != null && mergingCustomFields.size() > 0) {
      for (CustomFieldKeyPair mergingField : mergingCustomFields.getFieldsList()) {
        // Check existence and remove it if it did.
        CustomFieldKeyPair existence = null;
        for (CustomFieldKeyPair field : getFieldsList()) {
          if (field.getKey().equals(mergingField.getKey())) {
            existence = field;
            break;
          }
        }
        if (existence != null) {
          getFieldsList().remove(existence);
        }
        // add the new PAIR now.
        getFieldsList().add(mergingField);
      }
    }
    return this;
  }

  public void merge(String[][] additionalFields) {
    merge(create(additionalFields));
  }

  public void replace(CustomFieldKeyPair kp) {
    if (kp != null) {
      // Keys are compared with Objects.equals, so a null key matches a null key. Only the first
      // match is removed before kp is appended.
      for (int i = 0; i < fieldsList.size(); i++) {
        if (Objects.equals(fieldsList.get(i).getKey(), kp.getKey())) {
          fieldsList.remove(i);
          break;
        }
      }
      fieldsList.add(kp);
    }
  }

  public int size() {
    return fieldsList.size();
  }

  public String toDataInfo() {
    return toDataInfo(true);
  }

  public String toDataString() {
    return toDataString(false);
  }

  public Map<String, String> toQueryParams() {
    return toQueryParams(false);
  }

  @Override
  public String toString() {
    return toDataString();
  }

  public void write(DataOutputStream dest) throws IOException {
    dest.writeInt(size());
    for (CustomFieldKeyPair ckp : fieldsList) {
      dest.writeUTF(ckp.getKey());
      dest.writeUTF(ckp.getValue());
      // A null description is stored as an empty string, so read gives it back as "" rather than
      // null.
      dest.writeUTF(ckp.safeGetKeyDescription());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(fieldsList);
  }

  public String toDataInfo(boolean encoded) {
    StringBuilder sb = new StringBuilder();
    if (size() > 0) {
      for (Iterator<CustomFieldKeyPair> iterator = fieldsList.iterator(); iterator.hasNext(); ) {
        CustomFieldKeyPair ckp = iterator.next();
        // Emits the description rather than the value, and only the description is ever encoded.
        sb.append(ckp.getKey()).append("=").append(encodeIf(ckp.safeGetKeyDescription(), encoded));
        if (iterator.hasNext()) {
          sb.append("&");
        }
      }
    }
    return sb.toString();
  }

  public String toDataString(boolean encoded) {
    StringBuilder sb = new StringBuilder();
    if (size() > 0) {
      for (Iterator<CustomFieldKeyPair> iterator = fieldsList.iterator(); iterator.hasNext(); ) {
        CustomFieldKeyPair ckp = iterator.next();
        // Pairs (a, "x y") and (b, null) give "a=x+y&b=" when encoded and "a=x y&b=" when not.
        sb.append(ckp.getKey()).append("=").append(encodeIf(ckp.getValue(), encoded));
        if (iterator.hasNext()) {
          sb.append("&");
        }
      }
    }
    return sb.toString();
  }

  public Map<String, String> toQueryParams(boolean encoded) {
    // A HashMap loses list order, and when two pairs share a key the later one wins.
    Map<String, String> map = new HashMap<>();
    if (size() > 0) {
      for (CustomFieldKeyPair ckp : fieldsList) {
        map.put(encodeIf(ckp.getKey(), encoded), encodeIf(ckp.getValue(), encoded));
      }
    }
    return map;
  }

  public static final Creator<CustomFields> CREATOR = new Creator<CustomFields>() {
    @Override
    public CustomFields createFromParcel(Parcel in) {
      return new CustomFields(in);
    }

    @Override
    public CustomFields[] newArray(int size) {
      return new CustomFields[size];
    }
  };
}
