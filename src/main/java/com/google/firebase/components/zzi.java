package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

/**
 * Builds the runnable that hands one event to one subscriber entry of EventPublisher.
 */
final class zzi {

  static Runnable zza(final Map.Entry entry, final Event event) {
    return new Runnable() {
      @Override
      public void run() {
        EventPublisher.access$1800(entry, event);
      }
    };
  }
}
