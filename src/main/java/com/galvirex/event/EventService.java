/*
 * Keeps one shared registry of event handlers, keyed first by lowercased event name and then by
 * handler id, and dispatches events to them. Handlers are added under an id the caller gives or
 * one generated here. They are fired either one at a time by id or all at once for an event. They
 * are removed by event and id, by event alone, or by id alone through a reverse map from id to
 * event. The add, fire and remove methods are synchronized on the instance, so handlers run while
 * that lock is held. A handler's exception is logged and does not stop delivery to the others.
 */
package com.galvirex.event;

import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class EventService {
    private static final String TAG = EventService.class.getName();
    private static EventService sInstance;
    /**
     * Holds a value from 0 to 100 at start, so generated ids vary between runs. It is incremented
     * before use, so a start of 42 yields "generated_eventHandlerId_43" first.
     */
    private static long autoEventIdCounter = Math.round(Math.random() * 100);

    /**
     * The outer key is the lowercased event name and the inner key is the handler id, so an id is
     * unique only within one event. Hashtable rejects null keys and values.
     */
    private Map<String, Map<String, EventHandlerInterface>> mListenersMap = new Hashtable<String, Map<String, EventHandlerInterface>>();
    /**
     * Entries are removed only by removeEventListenerById and clear.
     */
    private Map<String, String> mEventHandlerIdsToEventsMap = new Hashtable<String, String>();

    public static final String WEBVIEW = "webview";
    public static final String SOURCE = "source";
    public static final String TARGET = "target";

    public static final String STEROIDS_APPLICATION_STARTED = "steroidsApplicationStarted";
    public static final String STEROIDS_APPLICATION_ENDED = "steroidsApplicationEnded";

    public static final String WEB_VIEW_PRELOADED = "webviewpreloaded";
    public static final String WEB_VIEW_CREATED = "webviewcreated";
    public static final String WEB_VIEW_UNLOADED = "webviewunloaded";

    public static final String LAYER_WILL_CHANGE = "layerwillchange";
    public static final String LAYER_DID_CHANGE = "layerdidchange";

    public static final String MODAL_WILL_SHOW = "modalwillshow";
    public static final String MODAL_DID_SHOW = "modaldidshow";
    public static final String MODAL_WILL_CLOSE = "modalwillclose";
    public static final String MODAL_DID_CLOSE = "modaldidclose";

    public static final String DRAWER_WILL_SHOW = "drawerwillshow";
    public static final String DRAWER_DID_SHOW = "drawerdidshow";
    public static final String DRAWER_WILL_CLOSE = "drawerwillclose";
    public static final String DRAWER_DID_CLOSE = "drawerdidclose";

    public static final String DRAWER = "drawer";
    public static final String EVENT_SCREEN_ALERT_DID_SHOW = "screenalertdidshow";

    public static final String FOCUS = "focus";
    public static final String LOST_FOCUS = "lostFocus";

    public static final String ACTIVITY_ON_CREATE = "ActivityOnCreate";
    public static final String ACTIVITY_ON_PAUSE = "ActivityOnPause";
    public static final String ACTIVITY_ON_RESUME = "ActivityOnResume";
    public static final String ACTIVITY_ON_START = "ActivityOnStart";
    public static final String ACTIVITY_ON_DESTROY = "ActivityOnDestroy";
    public static final String ACTIVITY_ON_ACTIVITY_RESULT = "ActivityOnActivityResult";

    public static final String ACTION_BUTTON_PRESSED = "keyboard_actionButtonPressed";

    public interface EventHandlerInterface {
        void call(Object eventContext);
        String getEventHandlerId();
        void setEventHandlerId(String key);
    }

    /**
     * The id counter is not reset, so ids generated afterwards do not repeat earlier ones.
     */
    public void clear() {
        mListenersMap.clear();
        mEventHandlerIdsToEventsMap.clear();
    }

    public static EventService getInstance() {
        if (sInstance == null) {
            sInstance = new EventService();
        }
        return sInstance;
    }

    private String createEventHandlerId() {
        // The synchronized addEventListener is the only caller, and it guards this shared counter.
        autoEventIdCounter++;
        return "generated_eventHandlerId_" + autoEventIdCounter;
    }

    public synchronized String addEventListener(final String event, final EventHandlerInterface eventHandler) {
        String eventHandlerId = createEventHandlerId();
        return addEventListener(event, eventHandlerId, eventHandler);
    }

    /**
     * The same id under another event adds a second entry, and the reverse map then points only at
     * the later event. A null event throws at toLowerCase, and a null id throws at Hashtable.put.
     */
    public synchronized String addEventListener(final String event, String eventHandlerId, final EventHandlerInterface eventHandler) {
        if(eventHandler == null) {
            Log.d(TAG, "addEventListener() called for event" + event + " with eventHandler null!");
            throw new RuntimeException("eventHandler cannot be null!");
        }

        // Lowercasing here and in fire and remove makes event names case-insensitive, so "Focus"
        // and "focus" share listeners.
        final String eventName = event.toLowerCase();
        Map<String, EventHandlerInterface> listeners = mListenersMap.get(eventName);
        if (listeners == null) {
            listeners = new Hashtable<String, EventHandlerInterface>();
            mListenersMap.put(eventName, listeners);
        }
        listeners.put(eventHandlerId, eventHandler);
        mapEventHandlerIdToEventName(eventHandlerId, eventName);

        // The id is stored on the handler as well as returned, so code that holds only the handler
        // can read it back.
        eventHandler.setEventHandlerId(eventHandlerId);
        return eventHandlerId;
    }

    private void mapEventHandlerIdToEventName(String eventHandlerId, String event) {
        mEventHandlerIdsToEventsMap.put(eventHandlerId, event);
    }

    public synchronized void fireEvent(final String event) {
        // Delivers to every listener of the event with a null context.
        fireEvent(event, null);
    }

    /**
     * Delivers to one handler only, and an unknown event or id does nothing. A null id throws from
     * Hashtable.get, and that exception is caught below along with handler exceptions.
     */
    public synchronized void fireEvent(final String event, final String eventHandlerId, final Object eventContext) {
        final String eventName = event.toLowerCase();
        final Map<String, EventHandlerInterface> listeners = mListenersMap.get(eventName);
        if (listeners != null) {
            try {
                EventHandlerInterface eventHandler = listeners.get(eventHandlerId);
                if(eventHandler != null) {
                    eventHandler.call(eventContext);
                }
            } catch (Exception exp) {
                Log.e(TAG, "Error executing event handler. event name: " + eventName + " eventHandlerId: " + eventHandlerId, exp);
            }
        } //  if (listeners != null)
    }

    public synchronized void fireEvent(final String event, final Object eventContext) {
        final String eventName = event.toLowerCase();
        final Map<String, EventHandlerInterface> listeners = mListenersMap.get(eventName);
        if (listeners != null) {
            // We use a copy of the keySet to avoid concurrent modification exceptions if we remove event listeners during loop through them
            String[] handlerIds = listeners.keySet().toArray(new String[0]);
            for(String eventHandlerId : handlerIds) {
                // Each nested call takes the same monitor again, which Java's reentrant locks
                // allow. If an earlier handler in this loop removes a later one, the later one is
                // skipped because the lookup by id finds nothing.
                fireEvent(eventName, eventHandlerId, eventContext);
            }
        } //  if (listeners != null) {
    }

    public synchronized void removeEventListenerById(String eventHandlerId) {
        // For an unknown id the event is null, and removeEventListener then does nothing.
        final String event = mEventHandlerIdsToEventsMap.remove(eventHandlerId);
        removeEventListener(event, eventHandlerId);
    }

    public synchronized void removeEventListener(final String event, final String eventHandlerId) {
        if (event != null) {
            final String eventName = event.toLowerCase();
            if (eventHandlerId != null) {
                final Map<String, EventHandlerInterface> listeners = mListenersMap.get(eventName);
                if (listeners != null) {
                    listeners.remove(eventHandlerId);
                }
            } else {
                // With no id, every handler of the event is dropped at once, but their entries in
                // the id-to-event map stay.
                mListenersMap.remove(eventName);
            }
        }
    }

    /**
     * Base for handlers that only implement call. addEventListener fills in the id field.
     */
    public abstract static class EventHandler implements EventHandlerInterface {
        private String mEventHandlerId;

        public void setEventHandlerId(String eventHandlerId){
            this.mEventHandlerId = eventHandlerId;
        }

        public String getEventHandlerId(){
            return this.mEventHandlerId;
        }

        public abstract void call(Object eventContext);
    }

}
