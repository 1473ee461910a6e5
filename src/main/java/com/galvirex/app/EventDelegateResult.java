/*
 * Lists three results an event delegate can return: BUBBLE, NO_BUBBLE and NOT_HANDLED.
 */
package com.galvirex.app;

public enum EventDelegateResult { BUBBLE, NO_BUBBLE, NOT_HANDLED }
