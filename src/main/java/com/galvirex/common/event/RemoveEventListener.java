/*
 * Handles an API call that unsubscribes from a named event through the shared EventService.
 */
package com.galvirex.common.event;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.event.EventService;

public class RemoveEventListener implements ApiHandler {

    private static final String PARAMETERS_EVENT = "parameters.event";
    private static final String PARAMETERS_EVENT_HANDLER_ID = "parameters.eventHandlerId";

    @Override
    public void call(CallContextInterface callContext) {
        if (callContext.getMessage().isNull(RemoveEventListener.PARAMETERS_EVENT)) {
            callContext.fail("Parameter event is required.");
        } else {
            String event = callContext.getMessage().getString(RemoveEventListener.PARAMETERS_EVENT);

            // If the handler id is absent it stays null, which makes EventService drop every
            // listener of the event instead of one.
            String eventHandlerId = null;
            if (!callContext.getMessage().isNull(RemoveEventListener.PARAMETERS_EVENT_HANDLER_ID)) {
                eventHandlerId = callContext.getMessage().getString(RemoveEventListener.PARAMETERS_EVENT_HANDLER_ID);
            }
            EventService.getInstance().removeEventListener(event, eventHandlerId);
            // Success is reported even when no listener matched.
            callContext.success();
        }
    }

}
