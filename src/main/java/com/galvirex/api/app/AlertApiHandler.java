package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;

import java.util.List;

import org.apache.cordova.dialogs.Notification;

/**
 * Shows a native alert on the current activity with the page's title, message and button labels
 * (one "OK" button when none are given) and replies with the index of the button pressed. The
 * alert goes through Notification, so dismissAlert and screenalertdidshow see it too.
 */
public class AlertApiHandler implements ApiHandler {
    private static final String PARAMETERS_TITLE = "parameters.title";
    private static final String PARAMETERS_MESSAGE = "parameters.message";
    private static final String PARAMETERS_BUTTONS = "parameters.buttons";
    private static final String BUTTON_INDEX = "buttonIndex";

    @Override
    public void call(final CallContextInterface call) {
        AGJsonArray buttons = call.getMessage().getArray(PARAMETERS_BUTTONS);
        List<String> buttonLabels = buttons != null ? buttons.toListOfString() : null;

        Notification.showAlert(call.getAGContextAware().getCurrentActivity(),
                call.getMessage().getString(PARAMETERS_TITLE, ""),
                call.getMessage().getString(PARAMETERS_MESSAGE, ""),
                buttonLabels,
                new Notification.OnButtonPressedListener() {
                    @Override
                    public void onButtonPressed(int buttonIndex) {
                        AGJsonObject parameters = new AGJsonObject();
                        parameters.put(BUTTON_INDEX, buttonIndex);
                        call.success(parameters);
                    }
                });
    }
}
