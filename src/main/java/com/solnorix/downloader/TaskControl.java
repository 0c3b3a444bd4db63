/*
 * Orders task control requests by integer value from NO (0) to DELETE (4). DownloadPool's "control
 * <" filters and its error check compare these values, so their order matters. fromValue returns
 * NO for any unknown value.
 */
package com.solnorix.downloader;

public enum TaskControl {
  NO(0),
  RUN(1),
  PAUSE(2),
  STOP(3),
  DELETE(4);

  public final int value;

  TaskControl(int value) {
    this.value = value;
  }

  public static TaskControl fromValue(int value) {
    TaskControl[] controls = values();
    int length = controls.length;

    for (int index = 0; index < length; ++index) {
      TaskControl control = controls[index];
      if (control.value == value) {
        return control;
      }
    }

    return NO;
  }
}
