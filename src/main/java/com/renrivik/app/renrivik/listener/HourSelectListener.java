/*
 * Callback a row uses to report which hour string was tapped.
 */
package com.renrivik.app.renrivik.listener;

public interface HourSelectListener {
  void onHourSelected(String hour);
}
