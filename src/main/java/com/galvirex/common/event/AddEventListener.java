/*
 * Handles an API call that subscribes the caller to a named event. It reads the event name and a
 * handler id from the message parameters, registers a handler with the shared EventService under
 * that id, and reports success right away. Each later firing of the event goes back through the
 * same call context as a recurring result, with the event name added to the payload.
 */
package com.galvirex.common.event;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;

public class AddEventListener implements ApiHandler {
    private static final String TAG = AddEventListener.class.getName();

    private static final String NAME = "name";
    private static final String PARAMETERS_EVENT = "parameters.event";
    private static final String PARAMETERS_EVENT_HANDLER_ID = "parameters.eventHandlerId";

    @Override
    public void call(CallContextInterface callContext) {
        if (callContext.getMessage().isNull(AddEventListener.PARAMETERS_EVENT)) {
            callContext.fail("Parameter event is required.");
        } else {
            final String event = callContext.getMessage().getString(AddEventListener.PARAMETERS_EVENT);
            // Without a handler id nothing is registered, and the call fails.
            if (!callContext.getMessage().isNull(AddEventListener.PARAMETERS_EVENT_HANDLER_ID)) {
                final String eventHandlerId = callContext.getMessage().getString(AddEventListener.PARAMETERS_EVENT_HANDLER_ID);
                // If this id is already registered for the same event, the new handler replaces
                // the earlier one.
                EventService.getInstance().addEventListener(event, eventHandlerId, new EventService.EventHandler() {
                    @Override
                    public void call(Object eventContext) {
                        // A context that is not an AGJsonObject, or is null, throws here;
                        // EventService's fireEvent catches and logs that exception.
                        AGJsonObject jsonObject = (AGJsonObject)eventContext;
                        // The name sent back is the event string as the caller gave it, not the
                        // lowercased key EventService stores it under.
                        jsonObject.put(AddEventListener.NAME, event);

                        callContext.recurring(jsonObject);
                    }
                });
                callContext.success();
            } else {
                callContext.fail("Parameter eventHandlerId is required.");
            }
        }
    }

}
