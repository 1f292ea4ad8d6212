/*
 * Dispatches events to handlers subscribed by the event's exact class, running each handler on the
 * executor it was registered with. Until flushPendingEvents is called, published events are only
 * queued. The flush switches to direct dispatch and replays the queue in publish order.
 * Subscriptions live in a map guarded by the instance lock, while each type's handlers sit in a
 * concurrent map so publish can iterate them after releasing the lock.
 */
package com.google.firebase.components;

import androidx.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventPublisher
  implements Publisher, Subscriber
{

  /**
   * A type's key is removed when its last handler unsubscribes, so a missing key means nobody
   * listens.
   */
  @GuardedBy("this")
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType = new HashMap<>();

  // Events are queued here until flushPendingEvents() is called; null afterwards
  @GuardedBy("this")
  private Queue<Event<?>> pendingEvents;
  /**
   * Executor given to handlers registered through the two-argument subscribe.
   */
  private final Executor executor;

  EventPublisher(Executor executor)
  {
    pendingEvents = new ArrayDeque<>();
    this.executor = executor;
  }

  @Override
  public void publish(Event<?> event)
  {
    Preconditions.checkNotNull(event);
    synchronized (this)
    {
      // A non-null queue means the flush has not happened yet, so the event waits instead of being
      // delivered.
      if (pendingEvents != null)
      {
        pendingEvents.add(event);
        return;
      }
    }
    // The lookup uses event.getType() as is, so handlers subscribed to a supertype or interface do
    // not receive the event.
    for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event))
    {
      // Each handler gets its own task on its own executor, so the delivery order across handlers
      // is not fixed.
      entry.getValue().execute(() -> deliver(entry, event));
    }
  }

  // Called from the runnable that delivers an event to a single handler
  static void deliver(Map.Entry entry, Event event)
  {
    ((EventHandler) entry.getKey()).handle(event);
  }

  /**
   * Returns a live view of the concurrent map, and publish iterates it outside the lock.
   * Concurrent subscribe or unsubscribe calls therefore do not break that iteration.
   */
  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event)
  {
    Map<EventHandler<Object>, Executor> handlers = subscribersByType.get(event.getType());
    if (handlers == null)
      return Collections.emptySet();
    return handlers.entrySet();
  }

  @Override
  public synchronized <T> void subscribe(Class<T> type, Executor handlerExecutor, EventHandler<? super T> handler)
  {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(handlerExecutor);
    if (!subscribersByType.containsKey(type))
      subscribersByType.put(type, new ConcurrentHashMap<>());
    // Subscribing the same handler again for the same type keeps one entry and replaces its
    // executor.
    subscribersByType.get(type).put((EventHandler<Object>) handler, handlerExecutor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler)
  {
    subscribe(type, executor, handler);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler)
  {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    if (!subscribersByType.containsKey(type))
      return;
    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = subscribersByType.get(type);
    // Removing a handler that was never added leaves the map unchanged.
    handlers.remove(handler);
    if (handlers.isEmpty())
      subscribersByType.remove(type);
  }

  /**
   * Only the first call replays anything, because later calls find the queue already null.
   */
  final void flushPendingEvents()
  {
    Queue<Event<?>> queue;
    synchronized (this)
    {
      if (pendingEvents != null)
      {
        queue = pendingEvents;
        // Clearing the field under the lock makes every later publish dispatch directly.
        pendingEvents = null;
      }
      else
      {
        queue = null;
      }
    }
    if (queue != null)
    {
      // Replaying through publish, now outside the lock, sends each queued event straight to its
      // current subscribers.
      for (Event<?> event : queue)
        publish(event);
    }
  }
}
