/*
 * Enumerates where a download's file comes from, each with an integer code. fromCode maps a code
 * back and returns NO for any unknown code.
 */
package com.solnorix.downloader;

public enum SourceType {
  NO(0),
  WEB(1),
  LOCAL(2);

  public final int code;

  SourceType(int code) {
    this.code = code;
  }

  public static SourceType fromCode(int code) {
    SourceType[] types = values();
    int length = types.length;

    for (int index = 0; index < length; ++index) {
      SourceType type = types[index];
      if (type.code == code) {
        return type;
      }
    }

    return NO;
  }
}
