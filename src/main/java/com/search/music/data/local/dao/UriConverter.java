/*
 * A greenDAO converter that stores a Uri column as its string form and parses that string back on
 * load.
 */
package com.search.music.data.local.dao;

import android.net.Uri;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UriConverter implements PropertyConverter<Uri, String> {
  @Override
  public Uri convertToEntityProperty(String databaseValue) {
    return Uri.parse(databaseValue);
  }

  @Override
  public String convertToDatabaseValue(Uri entityProperty) {
    return entityProperty.toString();
  }
}
